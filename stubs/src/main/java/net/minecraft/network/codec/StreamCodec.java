// Stand-in for Minecraft's net.minecraft.network.codec.StreamCodec (1.21.1): encodes and decodes a value on a buffer.
package net.minecraft.network.codec;

import java.util.function.BiFunction;
import java.util.function.Function;

public interface StreamCodec<B, V> {
    V decode(B buf);

    void encode(B buf, V value);

    static <B, C, T1, T2> StreamCodec<B, C> composite(StreamCodec<? super B, T1> c1, Function<C, T1> g1,
                                                      StreamCodec<? super B, T2> c2, Function<C, T2> g2,
                                                      BiFunction<T1, T2, C> make) {
        return new StreamCodec<>() {
            @Override
            public C decode(B buf) {
                T1 a = c1.decode(buf);
                return make.apply(a, c2.decode(buf));
            }

            @Override
            public void encode(B buf, C value) {
                c1.encode(buf, g1.apply(value));
                c2.encode(buf, g2.apply(value));
            }
        };
    }
}
