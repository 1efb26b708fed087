// Stand-in for Minecraft's attribute registry.
package net.minecraft.world.entity.ai.attributes;

public final class Attributes {
    public static final Attribute f_22276_ = new Attribute(20.0);
    /**
     * Minecraft's default is 2.0.
     */
    public static final Attribute f_22281_ = new Attribute(1.0);
    public static final Attribute f_22283_ = new Attribute(4.0);

    private Attributes() {
    }
}
