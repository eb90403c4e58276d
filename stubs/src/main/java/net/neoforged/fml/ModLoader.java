// Stand-in for NeoForge's mod loader: finds the mod from META-INF/neoforge.mods.toml, constructs it, registers its
// @EventBusSubscriber classes and posts the registration and setup events in NeoForge's order.
package net.neoforged.fml;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlParser;

import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Constructor;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Stream;

import net.minecraft.core.registries.BuiltInRegistries;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.NetworkRegistry;
import net.neoforged.neoforge.registries.RegisterEvent;

public final class ModLoader {
    /** A loaded mod: its instance, its container (and so its bus), and the classes that subscribe to the buses. */
    public record LoadedMod(Object instance, ModContainer container, List<Class<?>> subscribers) {
    }

    private ModLoader() {
    }

    /** Starts a fresh game bus and loads the mod whose neoforge.mods.toml is on the classpath, for a client or a dedicated server. */
    public static LoadedMod load(Dist side, Path configDir) {
        // Each load makes a new game bus and drops the handlers of earlier loads; NeoForge's
        // EVENT_BUS is a final field built once.
        NeoForge.EVENT_BUS = BusBuilder.builder().build();
        NetworkRegistry.clear();
        try {
            URL toml = ModLoader.class.getClassLoader().getResource("META-INF/neoforge.mods.toml");
            if (toml == null) throw new IllegalStateException("No META-INF/neoforge.mods.toml on the classpath");
            String modId;
            try (Reader in = new InputStreamReader(toml.openStream(), StandardCharsets.UTF_8)) {
                Config cfg = new TomlParser().parse(in);
                List<Config> mods = cfg.get("mods");
                // Only the first entry under mods is loaded; NeoForge loads every mod the file
                // lists.
                modId = mods.get(0).get("modId");
            }
            Path root = Path.of(toml.toURI()).getParent().getParent();
            List<Class<?>> classes = scan(root);

            IEventBus modBus = BusBuilder.builder().build();
            ModContainer container = new ModContainer(modId, modBus, configDir);
            Class<?> main = classes.stream().filter(c -> c.isAnnotationPresent(Mod.class) && c.getAnnotation(Mod.class).value().equals(modId))
                    .findFirst().orElseThrow(() -> new IllegalStateException("No @Mod(\"" + modId + "\") class"));
            Object instance = construct(main, modBus, container);

            List<Class<?>> subscribers = new ArrayList<>();
            for (Class<?> c : classes) {
                EventBusSubscriber sub = c.getAnnotation(EventBusSubscriber.class);
                if (sub == null || !sub.modid().equals(modId) || !Arrays.asList(sub.value()).contains(side)) continue;
                (sub.bus() == EventBusSubscriber.Bus.MOD ? modBus : NeoForge.EVENT_BUS).register(c);
                subscribers.add(c);
            }

            // Registration is posted for only these two registries; NeoForge posts a RegisterEvent
            // for each registry.
            modBus.post(new RegisterEvent(BuiltInRegistries.SOUND_EVENT));
            modBus.post(new RegisterEvent(BuiltInRegistries.ENTITY_TYPE));
            setup(modBus, FMLCommonSetupEvent::new);
            modBus.post(new RegisterPayloadHandlersEvent());
            if (side == Dist.CLIENT) setup(modBus, FMLClientSetupEvent::new);
            return new LoadedMod(instance, container, subscribers);
        } catch (ReflectiveOperationException | java.io.IOException | java.net.URISyntaxException e) {
            throw new IllegalStateException("Could not load the mod", e);
        }
    }

    /** Posts a setup event, then runs the work it enqueued, on this thread. */
    private static void setup(IEventBus bus, java.util.function.Function<List<Runnable>, Event> make) {
        List<Runnable> work = new ArrayList<>();
        bus.post(make.apply(work));
        work.forEach(Runnable::run);
    }

    private static Object construct(Class<?> main, IEventBus bus, ModContainer container) throws ReflectiveOperationException {
        for (Constructor<?> c : main.getConstructors()) {
            Class<?>[] p = c.getParameterTypes();
            Object[] args = new Object[p.length];
            boolean ok = true;
            for (int i = 0; i < p.length; i++) {
                if (p[i] == IEventBus.class) args[i] = bus;
                else if (p[i] == ModContainer.class) args[i] = container;
                else if (p[i] == Dist.class) args[i] = Dist.CLIENT;
                else ok = false;
            }
            if (ok) return c.newInstance(args);
        }
        throw new IllegalStateException(main + " has no constructor the loader can call");
    }

    /** Every class under the root that carries @Mod or @EventBusSubscriber. */
    private static List<Class<?>> scan(Path root) throws java.io.IOException, ClassNotFoundException {
        List<Class<?>> out = new ArrayList<>();
        List<String> names;
        try (Stream<Path> files = Files.walk(root)) {
            names = files.filter(f -> f.toString().endsWith(".class"))
                    .map(f -> root.relativize(f).toString().replace('/', '.').replace('\\', '.').replaceAll("\\.class$", ""))
                    .sorted().toList();
        }
        for (String n : names) {
            Class<?> c = Class.forName(n, false, ModLoader.class.getClassLoader());
            if (c.isAnnotationPresent(Mod.class) || c.isAnnotationPresent(EventBusSubscriber.class)) out.add(c);
        }
        return out;
    }
}
