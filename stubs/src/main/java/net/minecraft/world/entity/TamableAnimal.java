// Stand-in for Minecraft's tameable animal: an owner and sitting.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class TamableAnimal extends Mob {
    private Player owner;
    private boolean sitting;

    public TamableAnimal(Level level) {
        super(level);
    }

    public void m_21828_(Player owner) {
        this.owner = owner;
    }

    public boolean m_21824_() {
        // Tame only means an owner is set; Minecraft keeps a separate tamed flag.
        return owner != null;
    }

    public UUID m_21805_() {
        return owner == null ? null : owner.uuid;
    }

    public LivingEntity m_269323_() {
        return owner;
    }

    public boolean m_21827_() {
        return sitting;
    }

    public void m_21839_(boolean sitting) {
        this.sitting = sitting;
    }
}
