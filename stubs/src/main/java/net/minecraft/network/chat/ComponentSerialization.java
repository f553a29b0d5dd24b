// Stand-in for Minecraft 26.1 net.minecraft.network.chat.ComponentSerialization: codecs for components (text/translate + extra; styles dropped).
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.JsonOps;
import com.google.gson.JsonParser;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.network.codec.StreamCodec;

/**
 * Form: {"text": "..."} or {"translate": "key", "with": [...]}, plus "extra": [siblings]. Translation
 * arguments that are not components are stored as their strings.
 */
public final class ComponentSerialization {
    public static final Codec<Component> CODEC = new Codec<>() {
        @Override
        public <T> DataResult<T> encodeStart(DynamicOps<T> ops, Component input) {
            Map<String, T> map = new LinkedHashMap<>();
            if (input.getContents() instanceof TranslatableContents t) {
                map.put("translate", ops.createString(t.getKey()));
                if (t.getFallback() != null) {
                    map.put("fallback", ops.createString(t.getFallback()));
                }
                if (t.getArgs().length > 0) {
                    List<T> with = new ArrayList<>();
                    for (Object arg : t.getArgs()) {
                        Component c = arg instanceof Component comp ? comp : Component.literal(String.valueOf(arg));
                        with.add(encodeStart(ops, c).getOrThrow());
                    }
                    map.put("with", ops.createList(with.stream()));
                }
            } else {
                // Plain text always becomes a map with a text entry here, whereas the game writes
                // an unstyled plain text with no siblings as a bare string.
                map.put("text", ops.createString(input.getContents().plainText()));
            }
            if (!input.getSiblings().isEmpty()) {
                List<T> extra = new ArrayList<>();
                for (Component sibling : input.getSiblings()) {
                    extra.add(encodeStart(ops, sibling).getOrThrow());
                }
                map.put("extra", ops.createList(extra.stream()));
            }
            return DataResult.success(ops.createMap(map));
        }

        @Override
        public <T> DataResult<Component> parse(DynamicOps<T> ops, T input) {
            DataResult<String> plain = ops.getStringValue(input);
            if (plain.isSuccess()) {
                return DataResult.success(Component.literal(plain.getOrThrow()));
            }
            // A list input gives an error here, whereas the game's codec reads a list as its first
            // component with the rest appended as siblings.
            return ops.getMap(input).flatMap(map -> {
                MutableComponent out;
                if (map.containsKey("translate")) {
                    String key = ops.getStringValue(map.get("translate")).getOrThrow();
                    String fallback = map.containsKey("fallback") ? ops.getStringValue(map.get("fallback")).getOrThrow() : null;
                    List<Object> args = new ArrayList<>();
                    if (map.containsKey("with")) {
                        for (T arg : ops.getList(map.get("with")).getOrThrow()) {
                            args.add(parse(ops, arg).getOrThrow());
                        }
                    }
                    out = MutableComponent.create(new TranslatableContents(key, fallback, args.toArray()));
                } else if (map.containsKey("text")) {
                    out = Component.literal(ops.getStringValue(map.get("text")).getOrThrow());
                } else {
                    return DataResult.error(() -> "Not a component: " + input);
                }
                if (map.containsKey("extra")) {
                    for (T sibling : ops.getList(map.get("extra")).getOrThrow()) {
                        out.append(parse(ops, sibling).getOrThrow());
                    }
                }
                return DataResult.success(out);
            });
        }
    };

    /** The CODEC's JSON form, as a string. */
    public static final StreamCodec<FriendlyByteBuf, Component> STREAM_CODEC = StreamCodec.of(
        (buf, component) -> buf.writeUtf(CODEC.encodeStart(JsonOps.INSTANCE, component).getOrThrow().toString(), 262144),
        buf -> CODEC.parse(JsonOps.INSTANCE, JsonParser.parseString(buf.readUtf(262144))).getOrThrow());

    private ComponentSerialization() {
    }
}
