// Stand-in for Forge 47's mod loading: constructs a @Mod class, registers its event subscribers and loads its lang file.
package net.minecraftforge.fml;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;
import net.minecraft.network.chat.Component;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.loading.FMLEnvironment;

public final class ModLoader {
    private ModLoader() {
    }

    public static void load(Class<?> modClass) throws ReflectiveOperationException, IOException, URISyntaxException {
        String modId = modClass.getAnnotation(Mod.class).value();
        try (Reader lang = new InputStreamReader(modClass.getResourceAsStream("/assets/" + modId + "/lang/en_us.json"), StandardCharsets.UTF_8)) {
            Component.LANGUAGE.putAll(new Gson().<Map<String, String>>fromJson(lang, new TypeToken<Map<String, String>>() { }.getType()));
        }
        modClass.getConstructor().newInstance();
        for (Class<?> type : classesBeside(modClass)) {
            Mod.EventBusSubscriber subscriber = type.getAnnotation(Mod.EventBusSubscriber.class);
            // Ignores the bus setting, so a MOD-bus subscriber is put on the Forge bus too, unlike
            // Forge, which registers it on the mod's own bus.
            if (subscriber != null && subscriber.modid().equals(modId) && List.of(subscriber.value()).contains(FMLEnvironment.dist)) {
                MinecraftForge.EVENT_BUS.register(type);
            }
        }
    }

    private static List<Class<?>> classesBeside(Class<?> modClass) throws IOException, URISyntaxException, ClassNotFoundException {
        Path root = Path.of(modClass.getProtectionDomain().getCodeSource().getLocation().toURI());
        if (Files.isRegularFile(root)) {
            root = FileSystems.newFileSystem(root).getPath("/");
        }
        Path start = root.resolve(modClass.getPackageName().replace('.', '/'));
        List<String> names;
        try (Stream<Path> files = Files.walk(start)) {
            names = files.map(root::relativize).map(Path::toString).filter(name -> name.endsWith(".class")).toList();
        }
        ClassLoader loader = modClass.getClassLoader();
        List<Class<?>> classes = new ArrayList<>();
        for (String name : names) {
            classes.add(Class.forName(name.substring(0, name.length() - 6).replace('/', '.'), false, loader));
        }
        return classes;
    }
}
