// Stand-in for Minecraft's Screen (intermediary class_437): title, gui size, font, default rendering and input handling.
package net.minecraft;

public class class_437 {
    protected final class_2561 field_22785;
    public int field_22789;
    public int field_22790;
    protected class_327 field_22793;
    private class_310 minecraft;

    protected class_437(class_2561 title) {
        this.field_22785 = title;
    }

    /** Called by setScreen (and on resize) with the window's gui-scaled size. */
    public void method_25423(class_310 client, int width, int height) {
        this.minecraft = client;
        this.field_22793 = client.field_1772;
        this.field_22789 = width;
        this.field_22790 = height;
    }

    public void method_25420(class_332 graphics, int mouseX, int mouseY, float partialTick) {
        // A single flat translucent fill stands in for the game's gradient or blurred background.
        graphics.method_25294(0, 0, field_22789, field_22790, 0xA0101010);
    }

    public void method_25394(class_332 graphics, int mouseX, int mouseY, float partialTick) {
        method_25420(graphics, mouseX, mouseY, partialTick);
    }

    public boolean method_25402(double mouseX, double mouseY, int button) {
        return false;
    }

    public boolean method_25403(double mouseX, double mouseY, int button, double dragX, double dragY) {
        return false;
    }

    public boolean method_25401(double mouseX, double mouseY, double scrollX, double scrollY) {
        return false;
    }

    public boolean method_25406(double mouseX, double mouseY, int button) {
        return false;
    }

    /**
     * Only Escape is handled here; the game's screen also moves focus with Tab and the arrow keys.
     */
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        if (keyCode == 256 && minecraft != null) { // GLFW_KEY_ESCAPE closes the screen
            minecraft.method_1507(null);
            return true;
        }
        return false;
    }

    public boolean method_25421() {
        return true;
    }
}
