// Stand-in Minecraft server: the console that loads plugins/*.jar and plays the server from standard input.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;

public final class Console {

    private Console() {
    }

    public static void main(String[] args) throws Exception {
        StandinServer server = new StandinServer(new File(".").getAbsoluteFile());
        File[] jars = new File("plugins").listFiles((folder, name) -> name.endsWith(".jar"));
        for (File jar : jars == null ? new File[0] : jars) {
            // Jars load in File.listFiles order, which is unspecified; a real server orders
            // plugins by their declared dependencies.
            server.loadPlugin(new URLClassLoader(new URL[] {jar.toURI().toURL()}, Console.class.getClassLoader()));
        }
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while (server.isRunning() && (line = in.readLine()) != null) {
            try {
                run(server, line.trim());
            } catch (RuntimeException e) {
                System.out.println("Error: " + e);
            }
        }
        if (server.isRunning()) server.shutdown();
    }

    private static void run(StandinServer server, String line) {
        String[] w = line.split("\\s+");
        if (line.isEmpty()) return;
        if (line.startsWith("/")) {
            server.dispatch(server.console, line.substring(1));
            return;
        }
        if (w.length > 1 && w[1].startsWith("/")) {
            server.dispatch(server.getPlayer(w[0]), line.substring(line.indexOf('/') + 1));
            return;
        }
        switch (w[0]) {
            case "join" -> server.join(w[1]);
            case "quit" -> server.quit(w[1]);
            case "op" -> server.ops.add(w[1]);
            case "use" -> done(w[1] + " uses an item", server.use(w[1], w.length > 2 ? Integer.valueOf(w[2]) : null));
            case "click" -> done(w[1] + " clicks slot " + w[2], server.click(w[1], Integer.parseInt(w[2])));
            case "drop" -> done(w[1] + " drops the held item", server.drop(w[1]));
            case "break" -> done(w[1] + " breaks a block", server.breakBlock(w[1]));
            case "hit" -> done(w[1] + " hits " + w[2], server.hit(w[1], w[2]));
            case "chat" -> server.chat(w[1], line.split("\\s+", 3)[2]);
            case "tp" -> server.teleport(w[1], Integer.parseInt(w[2]), Integer.parseInt(w[3]));
            case "kill" -> server.kill(w[1], w.length > 2 ? w[2] : null);
            case "respawn" -> server.getPlayer(w[1]).spigot().respawn();
            case "dragon" -> server.killDragon();
            // These ticks pass at once, not at a real server's twenty per second.
            case "wait" -> server.tick(Long.parseLong(w[1]));
            case "look" -> System.out.println(server.getPlayer(w[1]).describe());
            case "border" -> server.getWorlds().forEach(world -> System.out.println(((StandinWorld) world).describe()));
            case "stop" -> server.shutdown();
            default -> System.out.println("Unknown line: " + line);
        }
    }

    private static void done(String what, boolean happened) {
        System.out.println(what + (happened ? "" : ": cancelled"));
    }
}
