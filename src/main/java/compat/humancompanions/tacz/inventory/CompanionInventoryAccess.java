/*
 * Caches one lazily built item-handler wrapper per companion around its inventory field. get hands
 * the wrapper out, and invalidate removes it and invalidates it. The map is weak-keyed and
 * synchronized.
 */
package compat.humancompanions.tacz.inventory;

import com.github.justinwon777.humancompanions.entity.AbstractHumanCompanionEntity;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.items.IItemHandler;
import net.minecraftforge.items.wrapper.InvWrapper;

/** Exposes each companion's vanilla inventory through the item-handler capability. */
public final class CompanionInventoryAccess {
  private static final Map<AbstractHumanCompanionEntity, LazyOptional<IItemHandler>> HANDLERS =
      Collections.synchronizedMap(new WeakHashMap<>());

  private CompanionInventoryAccess() {}

  public static LazyOptional<IItemHandler> get(AbstractHumanCompanionEntity entity) {
    synchronized (HANDLERS) {
      // Returns the cached LazyOptional or creates one, and the InvWrapper is built only on first
      // resolution. Because every caller gets the same instance, invalidate reaches them all.
      return HANDLERS.computeIfAbsent(
          entity, ignored -> LazyOptional.of(() -> new InvWrapper(entity.inventory)));
    }
  }

  public static void invalidate(AbstractHumanCompanionEntity entity) {
    LazyOptional<IItemHandler> handler;
    synchronized (HANDLERS) {
      handler = HANDLERS.remove(entity);
    }
    if (handler != null) {
      handler.invalidate();
    }
  }
}
