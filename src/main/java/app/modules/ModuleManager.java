/*
 * Keeps a dependency Engine and an InstanceCache, both built with this manager, a logger that
 * starts as EmptyLogger, and a set of all added modules. start creates the root scope only if none
 * exists, then initializes the engine's registry; refresh always builds a new root scope.
 */
package app.modules;

import app.di.Engine;
import app.di.InstanceCache;

import org.koin.core.logger.EmptyLogger;
import org.koin.core.logger.Logger;

import kotlin.jvm.internal.Intrinsics;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;

import kotlin.Unit;

public final class ModuleManager {
   private final Engine engine;
   private final InstanceCache router;
   private Logger strategy;
   private final HashSet modules;

   public ModuleManager() {
      this.engine = new Engine(this);
      this.router = new InstanceCache(this);
      this.strategy = new EmptyLogger();
      this.modules = new HashSet();
   }

   public final void ensureInitialized() {
      if (this.engine.getRootScope() == null) {
         this.engine.createRootScope();
      }

   }

   public final void start() {
      this.ensureInitialized();
      this.engine.getRegistry().initialize();
   }

   public final void refresh() {
      this.engine.createRootScope();
   }

   public final Logger getStrategy() {
      return this.strategy;
   }

   public final Engine getEngine() {
      return this.engine;
   }


   public final void addModules(final List modules) {
      Intrinsics.checkNotNullParameter(modules, "modules");
      // Holding the lock across both steps keeps the recorded set and the engine's loaded modules
      // in step when threads add modules concurrently.
      synchronized (this) {
         this.modules.addAll((Collection)modules);
         this.engine.loadModules(modules);
         Unit result = Unit.INSTANCE;
      }
   }

}
