package app.modules;

import org.koin.core.Koin;
import org.koin.core.component.KoinComponent;
import org.koin.core.context.GlobalContext;

public  interface ScopeHolder extends KoinComponent {
  Koin getManager();

  @Override
  default Koin getKoin() {
    return getManager();
  }

  public abstract static class ProviderUtil {
    /**
     * The holder argument is ignored; the manager always comes from GlobalContext.
     */
    public static Koin obtain(final ScopeHolder  body) {
      return GlobalContext.INSTANCE.get();
   }

}
}
