/*
 * Drives the ImposTeq plugin end to end on a StandinServer rooted in a JUnit temporary folder,
 * with each test building its own server through load or play. load can write a config.yml first,
 * then builds the server, loads the plugin from the test class loader, adds Ali to the operators
 * and joins Ali, Ayse and Can. play adds start, which runs the start command as Ali, advances 160
 * ticks and sorts the three players into imposter, innocent and other. Tests then act through
 * server calls such as dispatch, tick, kill, use and click, and check what players were shown with
 * saw. Each call to start reassigns the role fields, so a second start in one test works with
 * fresh roles.
 */
package me.telletra;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scoreboard.Team;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.StandinPlayer;
import standin.StandinServer;
import standin.StandinTeam;

class ImposTeqTest {
    /**
     * The server is built on this folder, so the plugin files and server.properties checked below
     * are looked up here.
     */
    @TempDir
    Path dir;
    StandinServer server;
    JavaPlugin plugin;
    /**
     * Set by start: imposter is the one player holding an item in hotbar slot 1, and innocent and
     * other are the two whose slot 1 is empty.
     */
    StandinPlayer imposter;
    StandinPlayer innocent;
    StandinPlayer other;

    /**
     * A non-null config is written before the server is built, so it is in place when the plugin
     * loads; with null no file is written and the plugin creates its own config.yml.
     */
    void load(String config) throws Exception {
        if (config != null) {
            Files.createDirectories(dir.resolve("plugins/ImposTeq"));
            Files.writeString(dir.resolve("plugins/ImposTeq/config.yml"), config);
        }
        server = new StandinServer(dir.toFile());
        plugin = server.loadPlugin(getClass().getClassLoader());
        // Ali is the only name added to the operators here, and the permission tests rely on Ayse
        // and Can lacking rights.
        server.ops.add("Ali");
        for (String name : List.of("Ali", "Ayse", "Can")) server.join(name);
    }

    void play(String config) throws Exception {
        load(config);
        start();
    }

    void start() {
        server.dispatch(server.getPlayer("Ali"), "imposter start");
        // 160 ticks covers the countdown: the start test sees roles only after 1 + 159 ticks.
        server.tick(160);
        // Only the imposter gets an item in slot 1, so an empty slot 1 marks an innocent; with
        // three players this gives two innocents, and orElseThrow or get(1) fails if the split is
        // not two to one.
        List<StandinPlayer> innocents = server.getOnlinePlayers().stream().filter(p -> p.getInventory().getItem(1) == null).toList();
        imposter = server.getOnlinePlayers().stream().filter(p -> !innocents.contains(p)).findFirst().orElseThrow();
        innocent = innocents.get(0);
        other = innocents.get(1);
    }

    /**
     * Substring match over every line recorded for the player, so a test can check a fragment of a
     * longer title or message.
     */
    static boolean saw(StandinPlayer player, String text) {
        return player.shown.stream().anyMatch(line -> line.contains(text));
    }

    /**
     * The size is a diameter: a configured radius of 8 reads back as 16.
     */
    double border(String world) {
        return server.getWorld(world).getWorldBorder().getSize();
    }

    /**
     * Uses the living other's place on the anonymous team as the sign of a running game, since
     * stopping the game removes entries; call only after start has set other.
     */
    boolean gameRuns() {
        return ((StandinTeam) server.getTeam("imposteq_anon")).hasEntry(other.getName());
    }

    @Test
    void enableWritesFilesBindsCommandsAndSetsTeamAndBorders() throws Exception {
        load(null);
        assertTrue(Files.exists(dir.resolve("plugins/ImposTeq/config.yml")));
        assertTrue(Files.exists(dir.resolve("plugins/ImposTeq/languages/messages_tr.yml")));
        assertEquals(plugin, plugin.getCommand("imposter").getExecutor());
        assertEquals(plugin, plugin.getCommand("teq").getExecutor());
        server.getPlayer("Ali").getInventory().setItem(0, new ItemStack(Material.COMPASS));
        // drop returns false when the drop is cancelled; the compass drop is blocked before any
        // game starts, which shows the listener is active.
        assertFalse(server.drop("Ali"), "listener registered");
        StandinTeam team = (StandinTeam) server.getTeam("imposteq_anon");
        assertEquals(Team.OptionStatus.NEVER, team.getOption(Team.Option.NAME_TAG_VISIBILITY));
        // The overworld and nether start at 20000 across, while the End keeps 59999968, so it is
        // not resized.
        assertEquals(20000, border("world"));
        assertEquals(20000, border("world_nether"));
        assertEquals(59999968, border("world_the_end"));
    }

    @Test
    void startAnonymisesCountsDownTeleportsAndHandsOutRoles() throws Exception {
        load(null);
        StandinPlayer ali = server.getPlayer("Ali");
        StandinPlayer ayse = server.getPlayer("Ayse");
        // Ayse is not an operator, so start is refused.
        server.dispatch(ayse, "imposter start");
        assertTrue(saw(ayse, "yetkin yok"));
        server.dispatch(ali, "imposter start");
        server.tick(1);
        // A second start one tick later is refused as already started, so the game counts as
        // running during the countdown.
        server.dispatch(ali, "imposter start");
        assertTrue(saw(ali, "Oyun zaten başladı"));
        for (StandinPlayer p : server.getOnlinePlayers()) {
            assertTrue(p.hasPotionEffect(PotionEffectType.BLINDNESS));
            assertEquals("\u00A7fOyuncu", p.getPlayerListName());
            assertTrue(server.getTeam("imposteq_anon").hasEntry(p.getName()));
            assertTrue(saw(p, "Roller Seçiliyor..."));
        }
        server.tick(159);
        int imposters = 0;
        for (StandinPlayer p : server.getOnlinePlayers()) {
            assertTrue(saw(p, "fisu_6"));
            // Three-dimensional distance to 0.5, 65, 0.5, so height differences count; every
            // player should land on a ring about 164 to 236 blocks out.
            double distance = p.getLocation().distance(new Location(p.getWorld(), 0.5, 65, 0.5));
            assertTrue(distance > 164 && distance < 236, "on the ring: " + distance);
            assertEquals(40, p.getHealth());
            assertEquals(Material.COMPASS, p.getInventory().getItem(0).getType());
            // An item in slot 1 marks the imposter and must match seeing HAİN; every other player
            // must have seen MASUM instead.
            boolean hain = p.getInventory().getItem(1) != null;
            assertEquals(hain, saw(p, "HAİN"));
            assertEquals(!hain, saw(p, "MASUM"));
            imposters += hain ? 1 : 0;
        }
        assertEquals(1, imposters);
    }

    @Test
    void durdurStopsTheGameOrSaysNoneRuns() throws Exception {
        play(null);
        server.kill(innocent.getName(), null);
        // other is the second innocent in online-player order, and the test relies on that player
        // not being Ali, the only operator, to get the refusal.
        server.dispatch(other, "imposter durdur");
        assertTrue(saw(other, "yetkin yok"));
        StandinPlayer ali = server.getPlayer("Ali");
        server.dispatch(ali, "imposter durdur");
        assertTrue(saw(ali, "Oyun sessizce durduruldu."));
        // Stopping undoes the death effects: the killed innocent stops flying, is visible again
        // and gets its real name back as custom name.
        assertFalse(innocent.isFlying());
        assertTrue(other.canSee(innocent));
        assertEquals(innocent.getName(), innocent.getCustomName());
        assertFalse(gameRuns());
        server.dispatch(ali, "imposter durdur");
        assertTrue(saw(ali, "Zaten aktif olarak başlayan bir oyun yok!"));
    }

    @Test
    void bilgiShowsTheInfoItemsAndIgnoresClicks() throws Exception {
        load(null);
        // Can is not an operator, yet the menu opens, so bilgi needs no rights.
        server.dispatch(server.getPlayer("Can"), "imposter bilgi");
        StandinPlayer can = server.getPlayer("Can");
        assertTrue(saw(can, "opens ImposTeq Bilgi: 2=BOOK Kurallar, 4=COMPASS Takip Pusulası, 6=RED_DYE Hain Modu"));
        // false means the click was cancelled, so menu items cannot be taken.
        assertFalse(server.click("Can", 2));
    }

    @Test
    void seedKicksWritesTheSeedDeletesTerrainAndShutsDown() throws Exception {
        load(null);
        server.dispatch(server.getPlayer("Can"), "imposter seed 1");
        assertTrue(saw(server.getPlayer("Can"), "yetkin yok"));
        server.dispatch(server.getPlayer("Ali"), "imposter seed 777");
        assertTrue(Files.readAllLines(dir.resolve("server.properties")).contains("level-seed=777"));
        // Region folders and level data of all three worlds must be gone, following the Bukkit
        // folder layout where the nether keeps its data under DIM-1 and the End under DIM1.
        for (String folder : List.of("world/region", "world_nether/DIM-1/region", "world_the_end/DIM1",
                "world/level.dat", "world_nether/level.dat_old", "world_the_end/level.dat")) {
            assertFalse(Files.exists(dir.resolve(folder)), folder);
        }
        // Afterwards no player is online, no world is loaded and the server is no longer running.
        assertTrue(server.getOnlinePlayers().isEmpty());
        assertTrue(server.getWorlds().isEmpty());
        assertFalse(server.isRunning());
    }

    @Test
    void otherArgumentsGiveTheUsageLine() throws Exception {
        load(null);
        // Can is not an operator, yet gets the usage line rather than the refusal, so seed without
        // a value is answered with usage.
        server.dispatch(server.getPlayer("Can"), "imposter seed");
        assertTrue(saw(server.getPlayer("Can"), "Kullanım: /imposter [start/durdur/bilgi/seed <rast/seed>]"));
    }

    @Test
    void teqTakesTheDeadToALivingPlayerOnly() throws Exception {
        play(null);
        // A living player is refused, since only eliminated players may use teq.
        server.dispatch(other, "teq " + imposter.getName());
        assertTrue(saw(other, "sadece elenen oyuncular"));
        server.kill(innocent.getName(), null);
        server.dispatch(innocent, "teq");
        assertTrue(saw(innocent, "Kullanım: /teq <oyuncu>"));
        server.dispatch(innocent, "teq Nobody");
        assertTrue(saw(innocent, "oyunda bulunamadı"));
        server.dispatch(innocent, "teq " + other.getName());
        // A distance of 0 means the dead player lands exactly on the target's location.
        assertEquals(0, innocent.getLocation().distance(other.getLocation()));
        assertTrue(saw(innocent, other.getName() + " adlı oyuncuya ışınlandın."));
    }

    @Test
    void radarLocksOntoNearestAndFurthestLivingPlayerInTheSameWorld() throws Exception {
        play(null);
        String user = imposter.getName();
        // Puts the imposter at x 0 and the others at x 10 and x 50 on one line, so nearest and
        // furthest are plain to tell.
        server.teleport(user, 0, 0);
        server.teleport(innocent.getName(), 10, 0);
        server.teleport(other.getName(), 50, 0);
        // Using slot 0 opens the compass menu; clicking slot 2 picks the nearest living player, 6
        // the furthest and 8 resets the target.
        server.use(user, 0);
        server.click(user, 2);
        assertEquals(10, imposter.getCompassTarget().getX());
        server.use(user, 0);
        server.click(user, 6);
        assertEquals(50, imposter.getCompassTarget().getX());
        server.use(user, 0);
        server.click(user, 8);
        assertEquals(0.5, imposter.getCompassTarget().getX());
        assertTrue(saw(imposter, "Pusula frekansı sıfırlandı."));
        // With the innocent dead, nearest now gives other at 50, so the dead are skipped.
        server.kill(innocent.getName(), null);
        server.use(user, 0);
        server.click(user, 2);
        assertEquals(50, imposter.getCompassTarget().getX());
        // With other moved to the nether, no living player shares the imposter's world, so the
        // search finds nobody.
        other.teleport(new Location(server.getWorld("world_nether"), 0, 65, 0));
        server.use(user, 0);
        server.click(user, 2);
        assertTrue(saw(imposter, "Takip edilecek oyuncu bulunamadı!"));
    }

    @Test
    void hainModeTogglesStrengthAndResistanceForImpostersOnly() throws Exception {
        play(null);
        // Using slot 1 toggles hain mode: on adds strength and resistance and shows a green dye,
        // off removes both and shows a gray dye.
        server.use(imposter.getName(), 1);
        assertTrue(imposter.hasPotionEffect(PotionEffectType.STRENGTH));
        assertTrue(imposter.hasPotionEffect(PotionEffectType.RESISTANCE));
        assertEquals(Material.GREEN_DYE, imposter.getInventory().getItem(1).getType());
        server.use(imposter.getName(), 1);
        assertFalse(imposter.hasPotionEffect(PotionEffectType.STRENGTH));
        assertFalse(imposter.hasPotionEffect(PotionEffectType.RESISTANCE));
        assertEquals(Material.GRAY_DYE, imposter.getInventory().getItem(1).getType());
        // An innocent given the same gray dye still gets no strength, so the role, not the item,
        // decides.
        innocent.getInventory().setItem(1, new ItemStack(Material.GRAY_DYE));
        server.use(innocent.getName(), 1);
        assertFalse(innocent.hasPotionEffect(PotionEffectType.STRENGTH));
    }

    @Test
    void deathMakesASpectatorAndTheLastInnocentsOrImpostersDeathEndsTheGame() throws Exception {
        play(null);
        // The book sits in slot 5 beside the game compass in slot 0, and only the book is expected
        // among the drops.
        innocent.getInventory().setItem(5, new ItemStack(Material.BOOK));
        PlayerDeathEvent death = server.kill(innocent.getName(), imposter.getName());
        // A null death message keeps the kill out of chat.
        assertNull(death.getDeathMessage());
        assertEquals(List.of(Material.BOOK), death.getDrops().stream().map(ItemStack::getType).toList());
        // The dead innocent flies, is hidden from every living player and leaves the anonymous
        // team, while the killer gets a private notice.
        assertTrue(innocent.isFlying());
        assertFalse(imposter.canSee(innocent));
        assertFalse(other.canSee(innocent));
        assertFalse(server.getTeam("imposteq_anon").hasEntry(innocent.getName()));
        assertTrue(saw(imposter, "Bir masumu gizlice ortadan kaldırdın!"));
        // One innocent is still alive, so the game goes on; killing other then ends it, which
        // shows the dead again and restores names.
        assertTrue(gameRuns());
        server.kill(other.getName(), null);
        assertTrue(imposter.canSee(innocent));
        assertEquals(other.getName(), other.getCustomName());
        // Starting again runs a new game with new roles, and this time the imposter's death is
        // what ends it.
        start();
        assertTrue(gameRuns());
        server.kill(imposter.getName(), null);
        assertFalse(gameRuns());
    }

    @Test
    void respawnedDeadStayWhereTheyDiedFlyingAndHidden() throws Exception {
        play(null);
        server.teleport(innocent.getName(), 30, 40);
        server.kill(innocent.getName(), null);
        innocent.spigot().respawn();
        // The checks run two ticks after the respawn, and the player must still be at the death
        // spot, not at a respawn point.
        server.tick(2);
        assertEquals(30, innocent.getLocation().getX());
        assertEquals(40, innocent.getLocation().getZ());
        assertTrue(innocent.isFlying());
        assertFalse(other.canSee(innocent));
    }

    @Test
    void dragonDeathStopsTheGame() throws Exception {
        play(null);
        server.killDragon();
        assertFalse(gameRuns());
    }

    @Test
    void chatOfGamePlayersIsAnonymous() throws Exception {
        play(null);
        server.chat(innocent.getName(), "merhaba");
        // Chat must appear under the anonymous name Oyuncu, and the default <name> format must not
        // reach other.
        assertTrue(saw(other, "Oyuncu: merhaba"));
        assertFalse(saw(other, innocent.getName() + "> merhaba"));
    }

    @Test
    void gameItemsStayAndTheDeadCannotAct() throws Exception {
        play(null);
        // other still holds the compass in slot 0, so the drop is cancelled; with a book in that
        // slot the drop goes through.
        assertFalse(server.drop(other.getName()));
        other.getInventory().setItem(0, new ItemStack(Material.BOOK));
        assertTrue(server.drop(other.getName()));
        assertTrue(server.breakBlock(other.getName()));
        server.kill(innocent.getName(), null);
        innocent.getInventory().setItem(0, new ItemStack(Material.BOOK));
        // Once dead, the innocent can drop, break, hit or use nothing, even an ordinary book.
        assertFalse(server.drop(innocent.getName()));
        assertFalse(server.breakBlock(innocent.getName()));
        assertFalse(server.hit(innocent.getName(), other.getName()));
        assertFalse(server.use(innocent.getName(), 0));
    }

    @Test
    void leavingCountsAsDeathAndCanEndTheGame() throws Exception {
        play(null);
        // Quitting counts as a death: the leaver becomes a spectator hidden from the living, and
        // the game goes on while one innocent remains.
        server.quit(innocent.getName());
        assertEquals(GameMode.SPECTATOR, innocent.getGameMode());
        assertFalse(other.canSee(innocent));
        assertTrue(gameRuns());
        // With both innocents gone the game ends, so names are restored.
        server.quit(other.getName());
        assertEquals(imposter.getName(), imposter.getCustomName());
    }

    @Test
    void joiningDuringAGameKeepsTheDeadHidden() throws Exception {
        play(null);
        server.kill(innocent.getName(), null);
        Player newcomer = server.join("Deniz");
        assertFalse(((StandinPlayer) newcomer).canSee(innocent));
        // A dead player who leaves and rejoins comes back still flying and hidden.
        server.quit(innocent.getName());
        StandinPlayer back = server.join(innocent.getName());
        assertTrue(back.isFlying());
        assertFalse(other.canSee(back));
    }

    @Test
    void borderShrinksAfterTheDelayDownToTheMinimum() throws Exception {
        // Radius 8 gives a border 16 across, and the minimum radius 5 gives 10.
        play("game-settings:\n  worldborder-radius: 8\nborder-shrink:\n  start-delay-seconds: 1\n  min-radius: 5\n");
        // Right after play, which already ran 160 ticks, nothing has shrunk or been announced, so
        // the one-second delay is counted from later than the start command.
        assertEquals(16, border("world"));
        assertFalse(saw(other, "Sınır daralmaya başladı"));
        // 400 ticks, twenty seconds at twenty ticks a second, are enough to reach the minimum.
        server.tick(400);
        assertEquals(10, border("world"));
        assertEquals(10, border("world_nether"));
        assertEquals(59999968, border("world_the_end"));
        // The shrink is announced once, not at every step.
        assertEquals(1, other.shown.stream().filter(line -> line.contains("Sınır daralmaya başladı")).count());
    }

    @Test
    void borderStaysWhenShrinkIsDisabled() throws Exception {
        // Only border-shrink keys are given, so the radius keeps its default and the border stays
        // at 20000.
        play("border-shrink:\n  enabled: false\n  start-delay-seconds: 1\n");
        server.tick(400);
        assertEquals(20000, border("world"));
    }
}
