// Stand-in for an entity's attribute value: its base value alone.
package net.minecraft.world.entity.ai.attributes;

public class AttributeInstance {
    private double base;

    public AttributeInstance(Attribute attribute) {
        base = attribute.defaultValue;
    }

    public void m_22100_(double value) {
        base = value;
    }

    public double value() {
        return base;
    }
}
