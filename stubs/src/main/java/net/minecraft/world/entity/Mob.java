// Stand-in for Minecraft's mob: target, goal selectors, navigation, look control and melee hits.
package net.minecraft.world.entity;

import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.LookControl;
import net.minecraft.world.entity.ai.goal.GoalSelector;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.ai.sensing.Sensing;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class Mob extends LivingEntity {
    public final GoalSelector f_21345_ = new GoalSelector();
    protected final GoalSelector targetSelector = new GoalSelector();
    private final PathNavigation navigation = new PathNavigation(this);
    private final LookControl lookControl = new LookControl(this);
    private final Sensing sensing = new Sensing(this);
    private LivingEntity target;
    private boolean noAi;

    public Mob(Level level) {
        super(level);
    }

    public LivingEntity m_5448_() {
        return target;
    }

    public void m_6710_(LivingEntity target) {
        this.target = target;
    }

    public PathNavigation m_21573_() {
        return navigation;
    }

    public LookControl m_21563_() {
        return lookControl;
    }

    public Sensing m_21574_() {
        return sensing;
    }

    public void m_21557_(boolean noAi) {
        this.noAi = noAi;
    }

    public void m_21530_() {
        // Nothing despawns in the stand-in world.
    }

    /** Deals the attack-damage attribute plus the main-hand addition modifiers, and wears the held item. */
    public boolean m_7327_(Entity target) {
        ItemStack held = m_21205_();
        double damage = m_21051_(Attributes.f_22281_).value();
        for (AttributeModifier modifier : held.m_41638_(EquipmentSlot.MAINHAND).get(Attributes.f_22281_)) {
            // Only addition modifiers count; multiply modifiers are skipped, whereas Minecraft's
            // attribute value applies every operation.
            if (modifier.m_22217_() == AttributeModifier.Operation.ADDITION) {
                damage += modifier.m_22218_();
            }
        }
        boolean hit = target instanceof LivingEntity living && living.hurt((float) damage);
        if (hit) {
            held.wear(1);
        }
        return hit;
    }

    @Override
    public void tick() {
        if (!noAi) {
            targetSelector.tick();
            f_21345_.tick();
            navigation.tick();
        }
        super.tick();
    }
}
