package lormeria.common.misc;

/**
 * Smoother of arbitrary values; nothing uses it yet.
 */
public class SmootherV2<T> {
}
