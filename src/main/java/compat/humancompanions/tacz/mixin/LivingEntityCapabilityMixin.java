/*
 * Intercepts LivingEntity.getCapability at its head, so item-handler requests on a human companion
 * are answered with the shared handler from CompanionInventoryAccess and the normal lookup is
 * skipped.
 */
package compat.humancompanions.tacz.mixin;

import com.github.justinwon777.humancompanions.entity.AbstractHumanCompanionEntity;

import compat.humancompanions.tacz.inventory.CompanionInventoryAccess;

import javax.annotation.Nullable;

import net.minecraft.core.Direction;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.common.util.LazyOptional;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(LivingEntity.class)
public abstract class LivingEntityCapabilityMixin {
  @Inject(method = "getCapability", at = @At("HEAD"), cancellable = true, remap = false)
  private <T> void humanCompanionsTaczCompat$getInventoryCapability(
      Capability<T> capability,
      @Nullable Direction facing,
      CallbackInfoReturnable<LazyOptional<T>> cir) {
    // Other capabilities and non-companion entities fall through to the original method, and the
    // facing side is ignored.
    if (capability != ForgeCapabilities.ITEM_HANDLER
        || !((Object) this instanceof AbstractHumanCompanionEntity entity)) {
      return;
    }
    // Setting the return value cancels the call, and cast retypes the handler to the requested T.
    cir.setReturnValue(CompanionInventoryAccess.get(entity).cast());
  }
}
