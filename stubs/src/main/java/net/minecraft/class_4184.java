// Stand-in for Minecraft's Camera (intermediary class_4184): set up from the viewed entity every frame (mixin target).
package net.minecraft;

public class class_4184 {
    private float field_18717; // xRot: pitch
    private float field_18718; // yRot: yaw

    public void method_19321(class_1922 level, class_1297 entity, boolean detached, boolean thirdPersonReverse, float partialTick) {
        // The front-facing third-person view looks back at the entity.
        if (thirdPersonReverse) method_19325(entity.getYRot() + 180.0f, -entity.getXRot());
        else method_19325(entity.getYRot(), entity.getXRot());
    }

    protected void method_19325(float yaw, float pitch) {
        this.field_18717 = pitch;
        this.field_18718 = yaw;
    }

    public float yaw() {
        return field_18718;
    }

    public float pitch() {
        return field_18717;
    }
}
