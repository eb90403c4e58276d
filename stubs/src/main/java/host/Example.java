// The start: boots the host with the mod, a server and one local player (an operator) on its client, then runs each line
// typed on standard input as that player's command, ticks the world one second and prints the messages that came back.
package host;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.file.Path;

import net.minecraft.server.level.ServerPlayer;

public final class Example {
    private Example() {
    }

    public static void main(String[] args) throws Exception {
        try (Host host = Host.start(Path.of("config"))) {
            ServerPlayer me = host.join("Dev");
            host.op(me);
            host.tick(20);
            System.out.println("Pride is loaded. Type a command, e.g. /pride loved");
            BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
            for (String line; (line = in.readLine()) != null; ) {
                if (line.isBlank()) continue;
                Host.Result r = host.command(me, line.trim());
                host.tick(20);
                System.out.println("> " + line.trim() + (r.error() == null ? "  [" + r.value() + "]" : ""));
                for (ServerPlayer.Message m : me.messages) System.out.println((m.actionBar() ? "  [action bar] " : "  [chat] ") + m.text().getString());
                me.messages.clear();
                if (host.client.screen != null) System.out.println("  [screen] " + host.client.screen.getClass().getSimpleName());
            }
        }
    }
}
