package app.modules;

import app.core.ServiceLocator;

public  interface ScopeHolder {
  ModuleManager getManager();

  public abstract static class ProviderUtil {
    /**
     * The holder argument is ignored; the manager always comes from ServiceLocator.
     */
    public static ModuleManager obtain(final ScopeHolder  body) {
      return ServiceLocator.Companion.get();
   }

}
}
