package com.calbeza.premium;

/**
 * SingletonC implements this, so the application is injected from the root graph.
 */
public interface FullBoxPremiumApp_GeneratedInjector {
  void injectFullBoxPremiumApp(FullBoxPremiumApp fullBoxPremiumApp);
}
