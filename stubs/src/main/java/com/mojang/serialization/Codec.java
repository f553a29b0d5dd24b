// Stand-in for Mojang DataFixerUpper com.mojang.serialization.Codec: encodes a value to, and parses it from, a DynamicOps format.
package com.mojang.serialization;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

public interface Codec<A> {
    <T> DataResult<T> encodeStart(DynamicOps<T> ops, A input);

    <T> DataResult<A> parse(DynamicOps<T> ops, T input);

    default <S> Codec<S> comapFlatMap(Function<? super A, ? extends DataResult<? extends S>> to, Function<? super S, ? extends A> from) {
        return flatXmap(to, s -> DataResult.success(from.apply(s)));
    }

    default <S> Codec<S> flatXmap(Function<? super A, ? extends DataResult<? extends S>> to, Function<? super S, ? extends DataResult<? extends A>> from) {
        Codec<A> self = this;
        return new Codec<>() {
            @Override
            public <T> DataResult<T> encodeStart(DynamicOps<T> ops, S input) {
                DataResult<? extends A> a = from.apply(input);
                if (a.isError()) {
                    return DataResult.error(() -> a.error().get().message());
                }
                return self.encodeStart(ops, a.result().orElse(null));
            }

            @Override
            @SuppressWarnings("unchecked")
            public <T> DataResult<S> parse(DynamicOps<T> ops, T input) {
                return self.parse(ops, input).flatMap(a -> (DataResult<S>) to.apply(a));
            }
        };
    }

    default Codec<A> validate(Function<A, DataResult<A>> check) {
        return flatXmap(check, check);
    }

    default Codec<List<A>> listOf() {
        Codec<A> self = this;
        return new Codec<>() {
            @Override
            public <T> DataResult<T> encodeStart(DynamicOps<T> ops, List<A> input) {
                List<T> out = new ArrayList<>();
                for (A a : input) {
                    DataResult<T> r = self.encodeStart(ops, a);
                    if (r.isError()) {
                        return r;
                    }
                    out.add(r.getOrThrow());
                }
                return DataResult.success(ops.createList(out.stream()));
            }

            @Override
            public <T> DataResult<List<A>> parse(DynamicOps<T> ops, T input) {
                return ops.getList(input).flatMap(items -> {
                    List<A> out = new ArrayList<>();
                    // Parsing stops at the first failing element and keeps no partial list, while
                    // DataFixerUpper's list codec decodes every element and returns the ones that
                    // succeeded as a partial result with the error.
                    for (T t : items) {
                        DataResult<A> r = self.parse(ops, t);
                        if (r.isError()) {
                            return DataResult.error(() -> r.error().get().message());
                        }
                        out.add(r.getOrThrow());
                    }
                    return DataResult.success(List.copyOf(out));
                });
            }
        };
    }

    static Codec<Integer> intRange(int min, int max) {
        return INT.validate(v -> v >= min && v <= max ? DataResult.success(v) : DataResult.error(() -> "Value " + v + " outside of range [" + min + ":" + max + "]"));
    }

    static Codec<Float> floatRange(float min, float max) {
        return FLOAT.validate(v -> v >= min && v <= max ? DataResult.success(v) : DataResult.error(() -> "Value " + v + " outside of range [" + min + ":" + max + "]"));
    }

    private static <N> Codec<N> numeric(Function<Number, N> fromNumber) {
        return new Codec<>() {
            @Override
            public <T> DataResult<T> encodeStart(DynamicOps<T> ops, N input) {
                if (input instanceof Integer i) {
                    return DataResult.success(ops.createInt(i));
                } else if (input instanceof Float f) {
                    return DataResult.success(ops.createFloat(f));
                } else if (input instanceof Double d) {
                    return DataResult.success(ops.createDouble(d));
                } else if (input instanceof Long l) {
                    return DataResult.success(ops.createLong(l));
                } else if (input instanceof Short s) {
                    return DataResult.success(ops.createShort(s));
                } else if (input instanceof Byte b) {
                    return DataResult.success(ops.createByte(b));
                }
                return DataResult.success(ops.createNumeric((Number) input));
            }

            @Override
            public <T> DataResult<N> parse(DynamicOps<T> ops, T input) {
                return ops.getNumberValue(input).map(fromNumber);
            }
        };
    }

    Codec<Integer> INT = numeric(Number::intValue);
    Codec<Float> FLOAT = numeric(Number::floatValue);
    Codec<Double> DOUBLE = numeric(Number::doubleValue);
    Codec<Long> LONG = numeric(Number::longValue);
    Codec<Short> SHORT = numeric(Number::shortValue);
    Codec<Byte> BYTE = numeric(Number::byteValue);

    Codec<Boolean> BOOL = new Codec<>() {
        @Override
        public <T> DataResult<T> encodeStart(DynamicOps<T> ops, Boolean input) {
            return DataResult.success(ops.createBoolean(input));
        }

        @Override
        public <T> DataResult<Boolean> parse(DynamicOps<T> ops, T input) {
            return ops.getBooleanValue(input);
        }
    };

    Codec<String> STRING = new Codec<>() {
        @Override
        public <T> DataResult<T> encodeStart(DynamicOps<T> ops, String input) {
            return DataResult.success(ops.createString(input));
        }

        @Override
        public <T> DataResult<String> parse(DynamicOps<T> ops, T input) {
            return ops.getStringValue(input);
        }
    };
}
