package com.calbeza.premium;

/**
 * ActivityC implements this, so MainActivity receives its fields from ActivityC's graph.
 */
public interface MainActivity_GeneratedInjector {
  void injectMainActivity(MainActivity mainActivity);
}
