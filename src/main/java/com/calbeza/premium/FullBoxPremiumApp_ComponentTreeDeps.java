package com.calbeza.premium;

/**
 * Holds no members; it is used only as a type, through its name.
 */
public final class FullBoxPremiumApp_ComponentTreeDeps {
}
