package ch.ti8m.vk.vicsdk;

/**
 * Holds no members and cannot be extended.
 */
public final class VicSdk2 {
}
