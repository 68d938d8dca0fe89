package cool.taomu.util;

import java.io.FileInputStream;
import java.io.InputStream;

import lombok.SneakyThrows;

import org.yaml.snakeyaml.LoaderOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.constructor.Constructor;

public class YamlUtils {

    /**
     * Reads the YAML file at path into a bean of the given type. A missing or unreadable file
     * throws.
     */
    @SneakyThrows
    public static <T> T read(String path, Class<T> type) {
        try (InputStream in = new FileInputStream(path)) {
            // The root maps onto type's properties; an empty file yields null, and the stream
            // closes even when parsing throws.
            return new Yaml(new Constructor(type, new LoaderOptions())).load(in);
        }
    }
}
