package cn.norrovia.base.adv;

/**
 * Native ad manager of an ad main module; no native ad of this module uses it yet.
 */
public class ULAdvNativeManager {
}
