// Stand-in for Minecraft's zombie.
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;

public class Zombie extends Monster {
    public Zombie(Level level) {
        super(level);
        m_21051_(Attributes.f_22281_).m_22100_(3.0);
    }
}
