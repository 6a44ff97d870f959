/*
 * Draws a fixed tree of branch-tier nodes and ability nodes on a 1040 by 850 canvas, seen through
 * a viewport cut into a scaled background panel. Dragging with the left button pans the canvas and
 * the wheel zooms around the cursor. A left press and release on the same node, with no more than
 * 3 units of movement, selects it and opens a detail submenu. While the submenu is open it takes
 * every press and blocks hover and zoom, and its button sends an UnlockSkillPacket. Unlock state,
 * points and costs are read again each frame from PlayerSkillData and SkillProgressionClientData.
 * Pan, zoom, drag and selection state live in fields shared by the input handlers and the render
 * pass, and both layouts are recomputed from the current screen size on each call.
 */
package net.galdelix.progression.gui;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_437;
import net.galdelix.api.service.AbilityDefinition;
import net.galdelix.progression.config.SkillProgressionConfig;
import net.galdelix.progression.data.AbilityCatalogs;
import net.galdelix.progression.data.PlayerSkillData;
import net.galdelix.progression.data.SkillBranch;
import net.galdelix.progression.data.SkillProgressionClientData;
import net.galdelix.progression.network.UnlockSkillPacket;
import org.lwjgl.glfw.GLFW;

/** Pannable, zoomable skill tree with a detail submenu for the selected node. */
public final class SkillTreeScreen extends class_437 {

    /**
     * Size of the background texture; panel positions below, such as the title at x 450 and the
     * hint at y 367, are in these units before the layout scale is applied.
     */
    private static final int TEXTURE_WIDTH = 900;
    private static final int TEXTURE_HEIGHT = 400;
    /**
     * Viewport rectangle inside the background texture, in texture units; getLayout scales it, and
     * the same scaled rectangle bounds the tree drawing and the hover, drag and zoom tests.
     */
    private static final int VIEW_X = 92;
    private static final int VIEW_Y = 61;
    private static final int VIEW_WIDTH = 720;
    private static final int VIEW_HEIGHT = 270;
    /**
     * Extent of the coordinate space that node positions use; clampPan keeps the visible window
     * inside it, and node centers stay at least NODE_RADIUS from its edges.
     */
    private static final int CANVAS_WIDTH = 1040;
    private static final int CANVAS_HEIGHT = 850;
    /**
     * Node icons are square; x and y in SkillNode are the icon centers, and NODE_RADIUS is both
     * the half-size for hit tests and the distance connection lines stop short of a center.
     */
    private static final int NODE_SIZE = 32;
    private static final int NODE_RADIUS = NODE_SIZE / 2;
    /**
     * Each wheel notch multiplies or divides zoom by ZOOM_STEP, and the result is clamped to
     * [MIN_ZOOM, MAX_ZOOM].
     */
    private static final double MIN_ZOOM = 0.5;
    private static final double MAX_ZOOM = 2.0;
    private static final double ZOOM_STEP = 1.15;
    /**
     * Submenu texture size and its close-box hit area, in submenu texture units; renderSubmenu
     * draws in these units and method_25402 converts the mouse into them, so both stay in step
     * when these change.
     */
    private static final int SUBMENU_WIDTH = 235;
    private static final int SUBMENU_HEIGHT = 396;
    private static final int SUBMENU_CLOSE_X = 207;
    private static final int SUBMENU_CLOSE_Y = 16;
    private static final int SUBMENU_CLOSE_SIZE = 14;
    /**
     * Unlock button rectangle in submenu units, used both by drawSubmenuButton and by the click
     * test in method_25402.
     */
    private static final int SUBMENU_BUTTON_X = 42;
    private static final int SUBMENU_BUTTON_Y = 342;
    private static final int SUBMENU_BUTTON_WIDTH = 151;
    private static final int SUBMENU_BUTTON_HEIGHT = 22;
    /**
     * Colors are ARGB; the bright color marks lines to unlocked nodes and enabled buttons, the
     * dark one locked lines and disabled buttons.
     */
    private static final int BRIGHT_LINE_COLOR = 0xFFE8C9A5;
    private static final int DARK_LINE_COLOR = 0xFF51453D;
    /**
     * The top byte is below 0xFF, unlike the other colors, so the node icon remains partly visible
     * under this locked tint.
     */
    private static final int LOCKED_NODE_OVERLAY = 0xA80C0907;
    private static final int HOVER_BORDER_COLOR = 0xFFF2D7B6;

    private static final class_2960 BACKGROUND = texture("skilltree.png");
    private static final class_2960 SUBMENU = texture("skilltree_submenu.png");

    /**
     * CORE is the only node given a null branch, with level 0; the initial pan and centerOnCore
     * both place this point at the middle of the viewport.
     */
    private static final SkillNode CORE = node("Core", 520, 430, "centralnode.png", null, 0);
    /**
     * The four main branches run out from CORE in 110-unit steps: durability to the left, gas up,
     * mobility to the right and blade damage down.
     */
    private static final SkillNode DURABILITY_1 = node(
            "Blade Durability I", 410, 430, "durability1.png", SkillBranch.DURABILITY, 1);
    private static final SkillNode DURABILITY_2 = node(
            "Blade Durability II", 300, 430, "durability2.png", SkillBranch.DURABILITY, 2);
    private static final SkillNode DURABILITY_3 = node(
            "Blade Durability III", 190, 430, "durability3.png", SkillBranch.DURABILITY, 3);

    private static final SkillNode GAS_1 = node(
            "Gas Efficiency I", 520, 320, "gas1.png", SkillBranch.GAS, 1);
    private static final SkillNode GAS_2 = node(
            "Gas Efficiency II", 520, 210, "gas2.png", SkillBranch.GAS, 2);
    private static final SkillNode GAS_3 = node(
            "Gas Efficiency III", 520, 100, "gas3.png", SkillBranch.GAS, 3);

    private static final SkillNode MOBILITY_1 = node(
            "ODM Mobility I", 630, 430, "mobility1.png", SkillBranch.MOBILITY, 1);
    private static final SkillNode MOBILITY_2 = node(
            "ODM Mobility II", 740, 430, "mobility2.png", SkillBranch.MOBILITY, 2);
    private static final SkillNode MOBILITY_3 = node(
            "ODM Mobility III", 850, 430, "mobility3.png", SkillBranch.MOBILITY, 3);

    private static final SkillNode SWORD_DAMAGE_1 = node(
            "Blade Damage I", 520, 540, "sworddmg1.png", SkillBranch.SWORD_DAMAGE, 1);
    private static final SkillNode SWORD_DAMAGE_2 = node(
            "Blade Damage II", 520, 650, "sworddmg2.png", SkillBranch.SWORD_DAMAGE, 2);
    private static final SkillNode SWORD_DAMAGE_3 = node(
            "Blade Damage III", 520, 760, "sworddmg3.png", SkillBranch.SWORD_DAMAGE, 3);

    /**
     * The Gas & ODM row sits at y 210, level with GAS_2, and begins at x 740, above MOBILITY_2;
     * CONNECTIONS links GAS_ODM_1 to both of those nodes.
     */
    private static final SkillNode GAS_ODM_1 = node(
            "Gas & ODM I", 740, 210, "gas_odm1.png", SkillBranch.GAS_ODM, 1);
    private static final SkillNode GAS_ODM_2 = node(
            "Gas & ODM II", 850, 210, "gas_odm2.png", SkillBranch.GAS_ODM, 2);
    private static final SkillNode GAS_ODM_3 = node(
            "Gas & ODM III", 960, 210, "gas_odm3.png", SkillBranch.GAS_ODM, 3);

    /**
     * Shifter nodes step diagonally up-left from beside CORE; isNodeVisible hides this branch
     * unless the client has titan power.
     */
    private static final SkillNode SHIFTER_1 = node(
            "Shifter I", 410, 320, "shifter1.png", SkillBranch.SHIFTER, 1);
    private static final SkillNode SHIFTER_2 = node(
            "Shifter II", 330, 240, "shifter2.png", SkillBranch.SHIFTER, 2);
    private static final SkillNode SHIFTER_3 = node(
            "Shifter III", 250, 160, "shifter3.png", SkillBranch.SHIFTER, 3);

    /**
     * Ability nodes look up their definition during class initialization; an id missing from
     * AbilityCatalogs makes abilityNode throw, so loading this class fails instead of the node
     * quietly disappearing.
     */
    private static final SkillNode GAS_BURST = abilityNode("gas_burst", 590, 320);
    private static final SkillNode SMOKE_FLARE = abilityNode("smoke_flare", 625, 260);
    private static final SkillNode EFFICIENT_REELING = abilityNode("efficient_reeling", 590, 175);
    private static final SkillNode ANCHOR_KICK = abilityNode("anchor_kick", 630, 500);
    private static final SkillNode AERIAL_BRAKE = abilityNode("aerial_brake", 700, 500);
    private static final SkillNode HOOK_REDIRECT = abilityNode("hook_redirect", 770, 500);
    private static final SkillNode RESCUE_LINE = abilityNode("rescue_line", 840, 500);
    private static final SkillNode TARGET_FLARE = abilityNode("target_flare", 920, 455);
    private static final SkillNode TWIN_HOOK_SLINGSHOT = abilityNode("twin_hook_slingshot", 740, 145);
    private static final SkillNode ASCENDING_FANG = abilityNode("ascending_fang", 850, 145);
    private static final SkillNode BLINDSIDE_ASSAULT = abilityNode("blindside_assault", 930, 85);
    private static final SkillNode NAPE_DIVE = abilityNode("nape_dive", 1010, 40);
    private static final SkillNode EMERGENCY_REEL = abilityNode("emergency_reel", 1010, 275);
    private static final SkillNode BLADE_THROW = abilityNode("blade_throw", 455, 545);
    private static final SkillNode BLADE_PARRY = abilityNode("blade_parry", 585, 545);
    private static final SkillNode DOUBLE_THROW = abilityNode("double_throw", 430, 620);
    private static final SkillNode FLASH_CUT = abilityNode("flash_cut", 610, 610);
    private static final SkillNode CROSS_CUT = abilityNode("cross_cut", 650, 680);
    private static final SkillNode MOMENTUM_MASTERY = abilityNode("momentum_mastery", 430, 690);
    private static final SkillNode BLADE_SACRIFICE = abilityNode("blade_sacrifice", 400, 790);
    private static final SkillNode EYE_STRIKE = abilityNode("eye_strike", 610, 790);

    /**
     * List order is both drawing order and hit-test priority: findHoveredNode returns the first
     * visible node whose box contains the cursor.
     */
    private static final List<SkillNode> NODES = List.of(
            CORE,
            DURABILITY_1, DURABILITY_2, DURABILITY_3,
            GAS_1, GAS_2, GAS_3,
            MOBILITY_1, MOBILITY_2, MOBILITY_3,
            SWORD_DAMAGE_1, SWORD_DAMAGE_2, SWORD_DAMAGE_3,
            GAS_ODM_1, GAS_ODM_2, GAS_ODM_3,
            SHIFTER_1, SHIFTER_2, SHIFTER_3,
            GAS_BURST, SMOKE_FLARE, EFFICIENT_REELING,
            ANCHOR_KICK, AERIAL_BRAKE, HOOK_REDIRECT, RESCUE_LINE, TARGET_FLARE,
            TWIN_HOOK_SLINGSHOT, ASCENDING_FANG, BLINDSIDE_ASSAULT, NAPE_DIVE, EMERGENCY_REEL,
            BLADE_THROW, BLADE_PARRY, DOUBLE_THROW, FLASH_CUT,
            CROSS_CUT, MOMENTUM_MASTERY, BLADE_SACRIFICE, EYE_STRIKE);

    /**
     * Each pair runs from parent to child; drawConnection colors a line by whether its target is
     * unlocked. SHIFTER_1 has no incoming pair here, so the Shifter chain is drawn apart from
     * CORE.
     */
    private static final List<Connection> CONNECTIONS = List.of(
            connection(CORE, DURABILITY_1),
            connection(DURABILITY_1, DURABILITY_2),
            connection(DURABILITY_2, DURABILITY_3),
            connection(CORE, GAS_1),
            connection(GAS_1, GAS_2),
            connection(GAS_2, GAS_3),
            connection(CORE, MOBILITY_1),
            connection(MOBILITY_1, MOBILITY_2),
            connection(MOBILITY_2, MOBILITY_3),
            connection(CORE, SWORD_DAMAGE_1),
            connection(SWORD_DAMAGE_1, SWORD_DAMAGE_2),
            connection(SWORD_DAMAGE_2, SWORD_DAMAGE_3),
            connection(GAS_2, GAS_ODM_1),
            connection(MOBILITY_2, GAS_ODM_1),
            connection(GAS_ODM_1, GAS_ODM_2),
            connection(GAS_ODM_2, GAS_ODM_3),
            connection(SHIFTER_1, SHIFTER_2),
            connection(SHIFTER_2, SHIFTER_3),
            connection(GAS_1, GAS_BURST),
            connection(GAS_BURST, SMOKE_FLARE),
            connection(GAS_BURST, EFFICIENT_REELING),
            connection(GAS_2, EFFICIENT_REELING),
            connection(MOBILITY_1, ANCHOR_KICK),
            connection(ANCHOR_KICK, AERIAL_BRAKE),
            connection(AERIAL_BRAKE, HOOK_REDIRECT),
            connection(MOBILITY_2, HOOK_REDIRECT),
            connection(HOOK_REDIRECT, RESCUE_LINE),
            connection(RESCUE_LINE, TARGET_FLARE),
            connection(MOBILITY_3, TARGET_FLARE),
            connection(GAS_ODM_1, TWIN_HOOK_SLINGSHOT),
            connection(TWIN_HOOK_SLINGSHOT, ASCENDING_FANG),
            connection(GAS_ODM_2, ASCENDING_FANG),
            connection(ASCENDING_FANG, BLINDSIDE_ASSAULT),
            connection(GAS_ODM_3, BLINDSIDE_ASSAULT),
            connection(BLINDSIDE_ASSAULT, NAPE_DIVE),
            connection(ASCENDING_FANG, EMERGENCY_REEL),
            connection(GAS_ODM_3, EMERGENCY_REEL),
            connection(SWORD_DAMAGE_1, BLADE_THROW),
            connection(SWORD_DAMAGE_1, BLADE_PARRY),
            connection(BLADE_THROW, DOUBLE_THROW),
            connection(SWORD_DAMAGE_2, DOUBLE_THROW),
            connection(BLADE_PARRY, FLASH_CUT),
            connection(SWORD_DAMAGE_2, FLASH_CUT),
            connection(FLASH_CUT, CROSS_CUT),
            connection(FLASH_CUT, MOMENTUM_MASTERY),
            connection(CROSS_CUT, EYE_STRIKE),
            connection(SWORD_DAMAGE_3, EYE_STRIKE),
            connection(DOUBLE_THROW, BLADE_SACRIFICE),
            connection(MOMENTUM_MASTERY, BLADE_SACRIFICE),
            connection(SWORD_DAMAGE_3, BLADE_SACRIFICE));

    /**
     * 360 and 135 are half of VIEW_WIDTH and VIEW_HEIGHT, so at zoom 1 CORE starts centered: panX
     * is 360 - 520 = -160 and panY is 135 - 430 = -295, both inside the clamp ranges [-320, 0] and
     * [-580, 0].
     */
    private double panX = 360.0 - CORE.x();
    private double panY = 135.0 - CORE.y();
    private double zoom = 1.0;
    /**
     * Drag state lives only between a left press in the viewport and its release;
     * movedWhileDragging tells a click from a pan once the pointer leaves a 3-unit box around the
     * press point.
     */
    private boolean dragging;
    private boolean movedWhileDragging;
    private double dragStartX;
    private double dragStartY;
    /**
     * pressedNode is the node under the press, and it is selected on release only if the release
     * lands on the same node; a non-null selectedNode opens the submenu and changes how every
     * input handler behaves.
     */
    private SkillNode pressedNode;
    private SkillNode selectedNode;

    /**
     * The title is built from a translation key and is drawn centered on the panel in
     * method_25394.
     */
    public SkillTreeScreen() {
        super(class_2561.method_43471("screen.galdelix.skill_tree.title"));
    }

    @Override
    public void method_25420(class_332 graphics, int mouseX, int mouseY, float partialTick) {
        // Covers the whole screen, from 0,0 to the two screen size fields, with one translucent
        // dark color; method_25394 calls this first so the panel sits on top of it.
        graphics.method_25294(0, 0, field_22789, field_22790, 0xCC090706);
    }

    @Override
    public void method_25394(class_332 graphics, int mouseX, int mouseY, float partialTick) {
        method_25420(graphics, mouseX, mouseY, partialTick);
        ScreenLayout layout = getLayout();
        // Drops a selection that has become hidden, for example a Shifter node after titan power
        // is lost, so the submenu never shows a node the tree no longer draws.
        if (selectedNode != null && !isNodeVisible(selectedNode)) selectedNode = null;

        // Panel contents are placed at panelX and panelY and scaled by layout.scale, so every
        // position until method_22909 is in background-texture units.
        graphics.method_51448().method_22903();
        graphics.method_51448().method_46416(layout.panelX(), layout.panelY(), 0.0F);
        graphics.method_51448().method_22905(layout.scale(), layout.scale(), 1.0F);
        graphics.method_25290(
                BACKGROUND,
                0,
                0,
                0.0F,
                0.0F,
                TEXTURE_WIDTH,
                TEXTURE_HEIGHT,
                TEXTURE_WIDTH,
                TEXTURE_HEIGHT);
        graphics.method_27534(field_22793, field_22785, TEXTURE_WIDTH / 2, 25, 0xFF573B2A);

        // The point count needs the local player's data; with no player it is left out and the
        // rest of the panel still draws.
        PlayerSkillData playerData = getSkillData();
        if (playerData != null) {
            graphics.method_51439(
                    field_22793,
                    class_2561.method_43469(
                            "screen.galdelix.skill_tree.points", playerData.getSkillPoints()),
                    VIEW_X + 16,
                    VIEW_Y - 19,
                    0xFF765A47,
                    false);
        }
        graphics.method_27534(
                field_22793, class_2561.method_43471("screen.galdelix.skill_tree.hint"), TEXTURE_WIDTH / 2, 367,
                0xFF765A47);
        graphics.method_51448().method_22909();

        // Hover is only tracked with no submenu open, so neither a hover frame nor a tooltip shows
        // behind the submenu.
        SkillNode hoveredNode = selectedNode == null ? findHoveredNode(mouseX, mouseY, layout) : null;
        // The rectangle passed here is the scaled viewport, the same one isInsideViewport tests,
        // and method_44380 closes it once the tree is drawn.
        graphics.method_44379(
                layout.viewX(),
                layout.viewY(),
                layout.viewX() + layout.viewWidth(),
                layout.viewY() + layout.viewHeight());
        // The transforms apply the viewport offset, the panel scale, zoom and then pan, which is
        // exactly the mapping findHoveredNode reverses: world = (mouse - view) / (scale * zoom) -
        // pan.
        graphics.method_51448().method_22903();
        graphics.method_51448().method_46416(layout.viewX(), layout.viewY(), 0.0F);
        graphics.method_51448().method_22905(layout.scale(), layout.scale(), 1.0F);
        graphics.method_51448().method_22905((float) zoom, (float) zoom, 1.0F);
        graphics.method_51448().method_22904(panX, panY, 0.0);
        // Connections are drawn before nodes so the icons sit above line ends; a line shows only
        // when both of its ends are visible.
        for (Connection connection : CONNECTIONS) {
            if (isNodeVisible(connection.from()) && isNodeVisible(connection.to()))
                drawConnection(graphics, connection);
        }
        for (SkillNode node : NODES) {
            if (isNodeVisible(node)) drawNode(graphics, node, node == hoveredNode || node == selectedNode);
        }
        graphics.method_51448().method_22909();
        graphics.method_44380();

        // The tooltip reads "name - status", where getNodeTooltip supplies the status text and its
        // color.
        if (hoveredNode != null && selectedNode == null) {
            class_2561 tooltip = getNodeTooltip(hoveredNode);
            graphics.method_51438(
                    field_22793,
                    nodeName(hoveredNode).method_27661().method_27693(" - ").method_10852(tooltip),
                    mouseX,
                    mouseY);
        }

        // The submenu is drawn last so it covers the panel, the tree and the dimming layer it
        // draws first.
        if (selectedNode != null) renderSubmenu(graphics);
    }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        // With the submenu open every press is consumed; clearing the drag state here means the
        // matching release cannot select a node behind the submenu.
        if (selectedNode != null) {
            dragging = false;
            pressedNode = null;
            // A right click (button 1) anywhere closes the submenu.
            if (button == 1) {
                selectedNode = null;
                return true;
            }
            if (button == 0) {
                SubmenuLayout layout = getSubmenuLayout();
                // Converts the mouse into submenu texture units using the same x, y and scale the
                // submenu is drawn with. At scale 0.5 and x 200, a click at screen x 300 gives
                // localX 200.
                double localX = (mouseX - layout.x()) / layout.scale();
                double localY = (mouseY - layout.y()) / layout.scale();
                if (isInside(localX, localY, SUBMENU_CLOSE_X, SUBMENU_CLOSE_Y, SUBMENU_CLOSE_SIZE, SUBMENU_CLOSE_SIZE)) {
                    selectedNode = null;
                } else if (isInside(localX, localY, SUBMENU_BUTTON_X, SUBMENU_BUTTON_Y, SUBMENU_BUTTON_WIDTH, SUBMENU_BUTTON_HEIGHT)
                        && (canUnlock(selectedNode) || isSupporterRestricted(selectedNode))) {
                    requestUnlock(selectedNode);
                } else if (!isInside(localX, localY, 0, 0, SUBMENU_WIDTH, SUBMENU_HEIGHT)) {
                    selectedNode = null;
                }
                return true;
            }
            return true;
        }
        // Outside the viewport, and for any other button, the press goes to the superclass. The
        // node under the press is remembered so method_25406 can tell a click on it from a drag.
        if (button == 0 && isInsideViewport(mouseX, mouseY, getLayout())) {
            dragging = true;
            movedWhileDragging = false;
            dragStartX = mouseX;
            dragStartY = mouseY;
            pressedNode = findHoveredNode(mouseX, mouseY, getLayout());
            return true;
        }
        return super.method_25402(mouseX, mouseY, button);
    }

    @Override
    public boolean method_25403(double mouseX, double mouseY, int button, double deltaX, double deltaY) {
        // dragging only turns on while no submenu is open, so the submenu never pans the tree.
        if (dragging && button == 0) {
            // Any movement over 3 units on either axis from the press point turns the gesture into
            // a pan, and the release then selects nothing.
            if (Math.abs(mouseX - dragStartX) > 3.0 || Math.abs(mouseY - dragStartY) > 3.0) {
                movedWhileDragging = true;
            }
            ScreenLayout layout = getLayout();
            // Dividing by scale times zoom turns screen movement into canvas units: at scale 0.5
            // and zoom 1, a 10-unit drag moves the pan by 20.
            panX += deltaX / (layout.scale() * zoom);
            panY += deltaY / (layout.scale() * zoom);
            clampPan();
            return true;
        }
        return super.method_25403(mouseX, mouseY, button, deltaX, deltaY);
    }

    @Override
    public boolean method_25401(double mouseX, double mouseY, double scrollX, double scrollY) {
        ScreenLayout layout = getLayout();
        // Zoom applies only with no submenu, a vertical scroll and the cursor inside the viewport;
        // otherwise the event goes to the superclass.
        if (selectedNode == null
                && scrollY != 0.0
                && isInsideViewport(mouseX, mouseY, layout)
        ) {
            // localX and localY are in unscaled viewport units, and worldX and worldY are the
            // canvas point under the cursor before the zoom changes.
            double localX = (mouseX - layout.viewX()) / layout.scale();
            double localY = (mouseY - layout.viewY()) / layout.scale();
            double worldX = localX / zoom - panX;
            double worldY = localY / zoom - panY;
            // One notch up multiplies zoom by 1.15 and one notch down divides by it; from 1.9 one
            // notch up gives 2.185, which the clamp lowers to 2.0.
            double newZoom = Math.clamp(zoom * Math.pow(ZOOM_STEP, scrollY), MIN_ZOOM, MAX_ZOOM);
            // At a zoom limit the clamped value equals the current one, so the event is consumed
            // without moving the pan.
            if (Math.abs(newZoom - zoom) < 0.000001) return true;
            zoom = newZoom;
            // Keep the world point under the cursor fixed while zooming
            panX = localX / zoom - worldX;
            panY = localY / zoom - worldY;
            clampPan();
            return true;
        }
        return super.method_25401(mouseX, mouseY, scrollX, scrollY);
    }

    @Override
    public boolean method_25406(double mouseX, double mouseY, int button) {
        // Selection is decided on release: the node must be the one under the press and under the
        // release, and the pointer must not have left the 3-unit box in between.
        if (button == 0 && dragging) {
            SkillNode releasedNode = findHoveredNode(mouseX, mouseY, getLayout());
            if (!movedWhileDragging && pressedNode != null && pressedNode == releasedNode)
                selectedNode = pressedNode;
            dragging = false;
            pressedNode = null;
            return true;
        }
        return super.method_25406(mouseX, mouseY, button);
    }

    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        // Escape closes only the submenu; with no submenu open it falls through to the superclass.
        if (keyCode == GLFW.GLFW_KEY_ESCAPE && selectedNode != null) {
            selectedNode = null;
            return true;
        }
        // R re-centers on CORE at the current zoom and works even while the submenu is open.
        if (keyCode == GLFW.GLFW_KEY_R) {
            centerOnCore();
            return true;
        }
        return super.method_25404(keyCode, scanCode, modifiers);
    }

    @Override
    public boolean method_25421() {
        return false;
    }

    /**
     * Line color and width depend only on the target node, so a line to an unlocked node is bright
     * and 4 units wide and any other is dark and 3 wide. offset centers the line on the node
     * centers.
     */
    private void drawConnection(class_332 graphics, Connection connection) {
        SkillNode from = connection.from();
        SkillNode to = connection.to();
        boolean unlocked = isUnlocked(to);
        int color = unlocked ? BRIGHT_LINE_COLOR : DARK_LINE_COLOR;
        int width = unlocked ? 4 : 3;
        int offset = width / 2;
        // Vertical and horizontal links are one rectangle that starts and ends NODE_RADIUS from
        // each center. CORE (520,430) to DURABILITY_1 (410,430) gives direction -1, startX 504,
        // endX 426, and with width 3 a strip from y 429 to 432.
        if (from.x() == to.x()) {
            int direction = Integer.compare(to.y(), from.y());
            int startY = from.y() + direction * NODE_RADIUS;
            int endY = to.y() - direction * NODE_RADIUS;
            int top = Math.min(startY, endY);
            int bottom = Math.max(startY, endY);
            graphics.method_25294(from.x() - offset, top, from.x() - offset + width, bottom, color);
        } else if (from.y() == to.y()) {
            int direction = Integer.compare(to.x(), from.x());
            int startX = from.x() + direction * NODE_RADIUS;
            int endX = to.x() - direction * NODE_RADIUS;
            int left = Math.min(startX, endX);
            int right = Math.max(startX, endX);
            graphics.method_25294(left, from.y() - offset, right, from.y() - offset + width, color);
        } else {
            // Links that are neither vertical nor horizontal, such as the Shifter chain and most
            // ability links, are drawn as a series of small squares.
            drawDiagonalConnection(graphics, from, to, color, width);
        }
    }

    /**
     * Steps from the edge of one node to the edge of the other along the center line, placing a
     * width-sized square at each rounded point.
     */
    private void drawDiagonalConnection(
            class_332 graphics, SkillNode from, SkillNode to, int color, int width) {
        double dx = to.x() - from.x();
        double dy = to.y() - from.y();
        double length = Math.sqrt(dx * dx + dy * dy);
        // If the centers are no more than NODE_SIZE apart, the two node boxes would overlap, so no
        // line is drawn.
        if (length <= NODE_SIZE) return;

        double directionX = dx / length;
        double directionY = dy / length;
        double startX = from.x() + directionX * NODE_RADIUS;
        double startY = from.y() + directionY * NODE_RADIUS;
        double endX = to.x() - directionX * NODE_RADIUS;
        double endY = to.y() - directionY * NODE_RADIUS;
        // One step per unit along the longer axis keeps the squares touching. SHIFTER_1 to
        // SHIFTER_2 gives dx and dy of -80 and a length near 113.1; the ends are about 57.37 apart
        // on each axis, so 58 steps draw 59 squares.
        int steps = Math.max(1, (int) Math.ceil(Math.max(Math.abs(endX - startX), Math.abs(endY - startY))));
        int offset = width / 2;
        for (int step = 0; step <= steps; step++) {
            double progress = step / (double) steps;
            int x = (int) Math.round(startX + (endX - startX) * progress);
            int y = (int) Math.round(startY + (endY - startY) * progress);
            graphics.method_25294(x - offset, y - offset, x - offset + width, y - offset + width, color);
        }
    }

    /**
     * Layers are drawn in order: a rank frame for ability nodes, the hover frame, the icon, and
     * then the locked tint for nodes that are not unlocked.
     */
    private void drawNode(class_332 graphics, SkillNode node, boolean hovered) {
        int x = node.x() - NODE_RADIUS;
        int y = node.y() - NODE_RADIUS;
        AbilityDefinition ability = nodeAbility(node);
        if (ability != null) {
            // The frame color comes from the ability's unlock cost: cost 1 and cost 2 each have
            // their own color, and any other cost, including 0 or above 2, uses the third.
            int rankColor = switch (ability.unlockCost()) {
                case 1 -> 0xFF6DAA5B;
                case 2 -> 0xFF4C98C8;
                default -> 0xFFE18B32;
            };
            graphics.method_25294(x - 2, y - 2, x + NODE_SIZE + 2, y + NODE_SIZE + 2, rankColor);
        }
        // The hover frame extends 3 units past the icon against the rank frame's 2 and comes after
        // it, so on a hovered or selected node it takes the place of the rank frame.
        if (hovered) {
            graphics.method_25294(
                    x - 3,
                    y - 3,
                    x + NODE_SIZE + 3,
                    y + NODE_SIZE + 3,
                    HOVER_BORDER_COLOR);
        }
        graphics.method_25290(
                node.texture(),
                x,
                y,
                0.0F,
                0.0F,
                NODE_SIZE,
                NODE_SIZE,
                NODE_SIZE,
                NODE_SIZE);
        if (!isUnlocked(node)) graphics.method_25294(x, y, x + NODE_SIZE, y + NODE_SIZE, LOCKED_NODE_OVERLAY);
    }

    /**
     * Called only when a node is selected; the null check covers a selection cleared between the
     * check and this call.
     */
    private void renderSubmenu(class_332 graphics) {
        SkillNode node = selectedNode;
        if (node == null) return;
        SubmenuLayout layout = getSubmenuLayout();
        // A translucent layer over the whole screen is drawn before the submenu transforms, so it
        // dims everything behind the submenu.
        graphics.method_25294(0, 0, field_22789, field_22790, 0x78000000);

        graphics.method_51448().method_22903();
        graphics.method_51448().method_46416(layout.x(), layout.y(), 0.0F);
        graphics.method_51448().method_46416(0.0F, 0.0F, 200.0F);
        graphics.method_51448().method_22905(layout.scale(), layout.scale(), 1.0F);
        graphics.method_25290(
                SUBMENU,
                0,
                0,
                0.0F,
                0.0F,
                SUBMENU_WIDTH,
                SUBMENU_HEIGHT,
                SUBMENU_WIDTH,
                SUBMENU_HEIGHT);
        // x 117 is half of SUBMENU_WIDTH rounded down, the centerline used for the title, the
        // headings, the cost lines and the button label.
        graphics.method_27534(field_22793, nodeName(node), 117, 28, 0xFF573B2A);
        // The icon is drawn at x 101 so its 32-unit width is centered on 117.
        graphics.method_25290(
                node.texture(),
                101,
                51,
                0.0F,
                0.0F,
                NODE_SIZE,
                NODE_SIZE,
                NODE_SIZE,
                NODE_SIZE);
        graphics.method_27534(field_22793, class_2561.method_43470("Values"), 117, 94, 0xFF765A47);

        // Description lines are 12 units apart from y 109, and y then moves past them with an
        // 11-unit gap; four lines put the cost at 168, the points at 182 and any requirement at
        // 196.
        int y = 109;
        List<class_2561> description = getNodeDescription(node);
        for (int index = 0; index < description.size(); index++) {
            graphics.method_51439(field_22793, description.get(index), 27, y + index * 12, 0xFF4A3427, false);
        }
        y += description.size() * 12 + 11;

        PlayerSkillData playerData = getSkillData();
        // CORE has no cost and is always unlocked, so it shows fixed text instead of the cost,
        // points and requirement lines.
        if (node == CORE) {
            graphics.method_27534(
                    field_22793,
                    class_2561.method_43470("Cost: None"),
                    117,
                    y,
                    0xFF765A47);
            graphics.method_27534(
                    field_22793,
                    class_2561.method_43471("screen.galdelix.skill_tree.unlocked"),
                    117,
                    y + 14,
                    0xFF2E7D32);
        } else {
            int cost = nodeCost(node);
            graphics.method_27534(
                    field_22793,
                    class_2561.method_43469("screen.galdelix.skill_tree.cost", cost),
                    117,
                    y,
                    0xFF765A47);
            if (playerData != null) {
                graphics.method_27534(
                        field_22793,
                        class_2561.method_43469(
                                "screen.galdelix.skill_tree.points", playerData.getSkillPoints()),
                        117,
                        y + 14,
                        0xFF765A47);
            }
            // getRequirementText returns null once nothing blocks the node except points, so a
            // missing requirement line plus a short point balance means only points are lacking.
            class_2561 requirement = getRequirementText(node);
            if (requirement != null) {
                graphics.method_27534(field_22793, requirement, 117, y + 28, 0xFF9A2D25);
            }
        }

        drawSubmenuButton(graphics, node);
        graphics.method_27534(field_22793, class_2561.method_43470("x"), 214, 19, 0xFF4A3427);
        graphics.method_51448().method_22909();
    }

    /**
     * The button looks enabled when canUnlock holds or the node is supporter-restricted, which
     * matches the condition method_25402 uses to send a request. Unlocked nodes keep the bright
     * text on the dark background.
     */
    private void drawSubmenuButton(class_332 graphics, SkillNode node) {
        PlayerSkillData playerData = getSkillData();
        boolean unlocked = isUnlocked(node);
        boolean affordable = canUnlock(node);
        boolean supporterRestricted = isSupporterRestricted(node);
        int border = affordable || supporterRestricted ? BRIGHT_LINE_COLOR : DARK_LINE_COLOR;
        int background = affordable || supporterRestricted ? 0xFF765A47 : 0xFF342C28;
        int text = affordable || supporterRestricted || unlocked ? 0xFFF5E5CF : 0xFFAA9C91;

        graphics.method_25294(SUBMENU_BUTTON_X, SUBMENU_BUTTON_Y, SUBMENU_BUTTON_X + SUBMENU_BUTTON_WIDTH,
                SUBMENU_BUTTON_Y + SUBMENU_BUTTON_HEIGHT, border);
        graphics.method_25294(SUBMENU_BUTTON_X + 1, SUBMENU_BUTTON_Y + 1,
                SUBMENU_BUTTON_X + SUBMENU_BUTTON_WIDTH - 1,
                SUBMENU_BUTTON_Y + SUBMENU_BUTTON_HEIGHT - 1, background);
        class_2561 label;
        // Label cases are checked in a fixed order: unlocked, supporter early access, progression
        // disabled, unmet requirements or no player data, too few points, and only then Unlock.
        // getNodeTooltip follows the same order.
        if (node == CORE || unlocked) label = class_2561.method_43471("screen.galdelix.skill_tree.unlocked");
        else if (supporterRestricted) label = class_2561.method_43470("Supporter Early Access");
        else if (!SkillProgressionClientData.isProgressionEnabled()) {
            label = class_2561.method_43471("screen.galdelix.skill_tree.disabled");
        } else if (playerData == null || !meetsNodeRequirements(playerData, node)) {
            label = class_2561.method_43470("Locked");
        } else if (playerData.getSkillPoints() < nodeCost(node)) {
            label = class_2561.method_43470("Not enough Skill Points");
        } else label = class_2561.method_43470("Unlock");
        graphics.method_27534(
                field_22793,
                label,
                SUBMENU_WIDTH / 2,
                SUBMENU_BUTTON_Y + 7,
                text);
    }

    /**
     * CORE has fixed text; ability nodes use the catalog text plus rank, branch and prerequisite
     * lines; branch nodes show figures from the config tier at the node's level.
     */
    private List<class_2561> getNodeDescription(SkillNode node) {
        if (node == CORE) {
            return List.of(
                    class_2561.method_43470("The center of your skill tree."),
                    class_2561.method_43470("Choose a branch to begin."));
        }
        AbilityDefinition supportAbility = nodeAbility(node);
        if (supportAbility != null) {
            // The wrap width of SUBMENU_WIDTH - 54 = 181, starting from x 27, ends text at 208 and
            // leaves a 27-unit margin on each side.
            List<class_2561> description = new ArrayList<>(wrap(
                    class_2561.method_43471(supportAbility.descriptionKey()),
                    SUBMENU_WIDTH - 54));
            description.add(class_2561.method_43469(
                    "screen.galdelix.skill_tree.rank",
                    class_2561.method_43471(supportAbility.rankTranslationKey())));
            description.add(class_2561.method_43469(
                    "screen.galdelix.skill_tree.ability_branch",
                    branchName(AbilityCatalogs.branch(supportAbility)),
                    supportAbility.branchLevel()));
            if (!supportAbility.prerequisites().isEmpty()) {
                // Prerequisite ids missing from AbilityCatalogs are dropped from this list, and
                // the rest are joined with ", "; getRequirementText instead falls back to the raw
                // id.
                String prerequisiteNames = supportAbility.prerequisites().stream()
                        .map(AbilityCatalogs::find)
                        .flatMap(Optional::stream)
                        .map(AbilityDefinition::nameKey)
                        .map(key -> class_2561.method_43471(key).getString())
                        .reduce((left, right) -> left + ", " + right)
                        .orElse("");
                description.addAll(wrap(
                        class_2561.method_43469(
                                "screen.galdelix.skill_tree.ability_prerequisites",
                                prerequisiteNames),
                        SUBMENU_WIDTH - 54));
            }
            return description;
        }
        SkillProgressionConfig config = SkillProgressionConfig.INSTANCE;
        // The switch has no default, so adding a SkillBranch constant stops compilation until it
        // gets a case here and in branchName. CORE never reaches this switch because it returns
        // above.
        return switch (node.branch()) {
            case DURABILITY -> {
                SkillProgressionConfig.BladeDurabilityTier tier =
                        config.bladeDurability.atLevel(node.level());
                yield List.of(
                        class_2561.method_43470("Maximum wear: " + tier.maximumWear),
                        class_2561.method_43470("Chipped at: "
                                + tier.chipped1At
                                + " / "
                                + tier.chipped2At
                                + " / "
                                + tier.chipped3At),
                        class_2561.method_43470("Blade empty at: " + tier.maximumWear));
            }
            case GAS -> {
                SkillProgressionConfig.GasTier tier = config.gas.atLevel(node.level());
                // Doubling the per-10-ticks amount gives the per-second rate at 20 ticks per
                // second: 0.5 per 10 ticks shows as 1 gas/s.
                yield List.of(
                        class_2561.method_43470(
                                "Normal use: "
                                        + number(tier.normalConsumptionEvery10Ticks)
                                        + " / 10 ticks"),
                        class_2561.method_43470(
                                "Normal rate: "
                                        + number(tier.normalConsumptionEvery10Ticks * 2.0)
                                        + " gas/s"),
                        class_2561.method_43470(
                                "Boost use: "
                                        + number(tier.boostConsumptionEvery10Ticks)
                                        + " / 10 ticks"),
                        class_2561.method_43470(
                                "Boost rate: "
                                        + number(tier.boostConsumptionEvery10Ticks * 2.0)
                                        + " gas/s"));
            }
            case MOBILITY -> {
                SkillProgressionConfig.MobilityTier tier = config.mobility.atLevel(node.level());
                List<class_2561> lines = new ArrayList<>(List.of(
                        class_2561.method_43470("Base pull: " + number(tier.basePullForce)),
                        class_2561.method_43470("Dual-hook pull: " + number(tier.dualHookPullForce)),
                        class_2561.method_43470("Base orbit: " + number(tier.baseOrbitForce)),
                        class_2561.method_43470("Upward lift: " + number(tier.upwardLift)),
                        class_2561.method_43470(
                                "Boosted lift: " + number(tier.fullyBoostedUpwardLift)),
                        class_2561.method_43470(
                                "Hook range: " + number(tier.maximumHookDistance) + " blocks")));
                // Levels 1 and 2 add text about movement they unlock; level 3 shows only the tier
                // figures.
                if (node.level() == 1) {
                    lines.add(class_2561.method_43470("Unlocks: ODM landing slide"));
                    lines.add(class_2561.method_43470("Control: hold Sprint/Ctrl"));
                } else if (node.level() == 2) {
                    lines.add(class_2561.method_43470("Unlocks: left/right wall-run"));
                    lines.add(class_2561.method_43470("Control: hold Sprint/Ctrl"));
                }
                yield lines;
            }
            case SWORD_DAMAGE -> {
                SkillProgressionConfig.SwordDamageTier tier =
                        config.swordDamage.atLevel(node.level());
                yield List.of(
                        class_2561.method_43470(
                                "Weapon damage bonus: +" + number(tier.vanillaWeaponDamageBonus)),
                        class_2561.method_43470(
                                "Blade swing: " + number(tier.customBladeSwingDamage)),
                        class_2561.method_43470(
                                "Bloodline swing: "
                                        + number(tier.ogreOrTitanBloodlineSwingDamage)),
                        class_2561.method_43470(
                                "Pure Titan nape: "
                                        + tier.pureTitanNapeHits
                                        + (tier.pureTitanNapeHits == 1 ? " hit" : " hits")));
            }
            case GAS_ODM -> {
                SkillProgressionConfig.GasOdmTier tier =
                        config.gasAndOdm.atLevel(node.level());
                List<class_2561> lines = new ArrayList<>(List.of(
                        class_2561.method_43470(
                                "Boosted dual pull: "
                                        + number(tier.fullyBoostedDualHookPullForce)),
                        class_2561.method_43470(
                                "Boosted orbit: "
                                        + number(tier.fullyBoostedOrbitForce))));
                if (node.level() == 1) {
                    lines.add(class_2561.method_43470("Unlocks: forward/backward dash"));
                    lines.add(class_2561.method_43470("Control: double-tap W/S"));
                } else if (node.level() == 2) {
                    lines.add(class_2561.method_43470("Unlocks: lateral/upward dash"));
                    lines.add(class_2561.method_43470("Control: double-tap A/D/Space"));
                }
                yield lines;
            }
            case SHIFTER -> {
                SkillProgressionConfig.ShifterTier tier = config.shifter.atLevel(node.level());
                double adjustment = tier.transformationPercentagePointAdjustment;
                // number keeps the minus sign, so only positive values get an explicit "+"; an
                // adjustment of 0 prints as "0%".
                String signedAdjustment = adjustment > 0.0
                        ? "+" + number(adjustment)
                        : number(adjustment);
                yield List.of(
                        class_2561.method_43470(
                                "Maximum stamina: x"
                                        + number(tier.maximumStaminaMultiplier)),
                        class_2561.method_43470(
                                "Regeneration: x" + number(tier.regenerationMultiplier)),
                        class_2561.method_43470(
                                "State/action cost: x"
                                        + number(tier.stateAndActionCostMultiplier)),
                        class_2561.method_43470(
                                "Transform require/cost: "
                                        + signedAdjustment
                                        + "%"));
            }
        };
    }

    /**
     * Returns the first blocking reason to show, or null when there is none to show: CORE, an
     * unlocked node, or a node whose only lack is points.
     */
    private class_2561 getRequirementText(SkillNode node) {
        if (node == CORE || isUnlocked(node)) return null;
        if (isSupporterRestricted(node)) {
            return class_2561.method_43470("Being tested - Patreon early access");
        }
        PlayerSkillData playerData = getSkillData();
        if (playerData != null && meetsNodeRequirements(playerData, node)) return null;
        AbilityDefinition supportAbility = nodeAbility(node);
        // For an ability node with player data one of these two checks always returns, because
        // together they repeat the test in meetsNodeRequirements; prerequisites are checked in the
        // listed order and only the first missing one is named.
        if (supportAbility != null && playerData != null) {
            if (!playerData.isUnlocked(
                    AbilityCatalogs.branch(supportAbility), supportAbility.branchLevel())) {
                return class_2561.method_43469(
                        "screen.galdelix.skill_tree.requires_branch",
                        branchName(AbilityCatalogs.branch(supportAbility)),
                        supportAbility.branchLevel());
            }
            for (String prerequisiteId : supportAbility.prerequisites()) {
                if (!playerData.isAbilityUnlocked(prerequisiteId)) {
                    class_2561 prerequisiteName = AbilityCatalogs.find(prerequisiteId)
                            .map(AbilityDefinition::nameKey)
                            .map(class_2561::method_43471)
                            .orElse(class_2561.method_43470(prerequisiteId));
                    return class_2561.method_43469(
                            "screen.galdelix.skill_tree.requires_ability",
                            prerequisiteName);
                }
            }
        }
        // GAS_ODM level 1 has two parents in CONNECTIONS, GAS_2 and MOBILITY_2, so it names both
        // instead of using the generic prerequisite text.
        if (node.branch() == SkillBranch.GAS_ODM && node.level() == 1) {
            return class_2561.method_43470("Requires Gas II and Mobility II");
        }
        return class_2561.method_43471("screen.galdelix.skill_tree.prerequisite");
    }

    /**
     * Each guard returns false before the player data is read: missing or CORE node, no branch,
     * already unlocked, hidden, progression disabled, or supporter-restricted. What remains needs
     * player data, met requirements and enough points.
     */
    private boolean canUnlock(SkillNode node) {
        if (node == null
                || node == CORE
                || node.branch() == null
                || isUnlocked(node)
                || !isNodeVisible(node)
                || !SkillProgressionClientData.isProgressionEnabled()
                || isSupporterRestricted(node)
        ) {
            return false;
        }
        PlayerSkillData playerData = getSkillData();
        return playerData != null
                && meetsNodeRequirements(playerData, node)
                && playerData.getSkillPoints() >= nodeCost(node);
    }

    /**
     * Fits the submenu inside the screen with 8 units to spare on each side, never above scale 1
     * or below 0.4. On a 640 by 360 screen the scale is 344 / 396, about 0.869, giving a 204 by
     * 344 box at x 218, y 8.
     */
    private SubmenuLayout getSubmenuLayout() {
        float scale = (float) Math.min(1.0, Math.min(
                (field_22789 - 16.0) / SUBMENU_WIDTH,
                (field_22790 - 16.0) / SUBMENU_HEIGHT));
        scale = Math.max(0.4F, scale);
        int scaledWidth = Math.round(SUBMENU_WIDTH * scale);
        int scaledHeight = Math.round(SUBMENU_HEIGHT * scale);
        return new SubmenuLayout(
                scale, (field_22789 - scaledWidth) / 2, (field_22790 - scaledHeight) / 2);
    }

    /**
     * The left and top edges count as inside and the right and bottom edges do not, so an area of
     * width 14 at 207 covers x from 207 up to but not including 221.
     */
    private static boolean isInside(
            double x, double y, int left, int top, int areaWidth, int areaHeight) {
        return x >= left && x < left + areaWidth && y >= top && y < top + areaHeight;
    }

    /**
     * Removes trailing zeros and avoids exponent notation: 2.0 prints as "2", 0.50 as "0.5" and
     * 1.0E-5 as "0.00001".
     */
    private static String number(double value) {
        return BigDecimal.valueOf(value).stripTrailingZeros().toPlainString();
    }

    /**
     * Maps the cursor back to canvas units using the inverse of the render transforms and tests a
     * square NODE_SIZE box around each visible node; both edges count, so the box is |dx| <= 16
     * and |dy| <= 16.
     */
    private SkillNode findHoveredNode(double mouseX, double mouseY, ScreenLayout layout) {
        if (!isInsideViewport(mouseX, mouseY, layout)) return null;
        double worldX = (mouseX - layout.viewX()) / (layout.scale() * zoom) - panX;
        double worldY = (mouseY - layout.viewY()) / (layout.scale() * zoom) - panY;
        for (SkillNode node : NODES) {
            if (isNodeVisible(node)
                    && Math.abs(worldX - node.x()) <= NODE_RADIUS
                    && Math.abs(worldY - node.y()) <= NODE_RADIUS)
                return node;
        }
        return null;
    }

    /**
     * Half-open test against the scaled viewport; the press, hover and scroll handlers all use it,
     * so they agree with the clipped drawing area.
     */
    private boolean isInsideViewport(double mouseX, double mouseY, ScreenLayout layout) {
        return mouseX >= layout.viewX()
                && mouseX < layout.viewX() + layout.viewWidth()
                && mouseY >= layout.viewY()
                && mouseY < layout.viewY() + layout.viewHeight();
    }

    /**
     * Fits the 900 by 400 panel inside the screen with 8 units to spare on each side, capped at
     * scale 1 and floored at 0.25. On 640 by 360 the scale is about 0.693, panelX is 8, panelY is
     * 41, viewX is 8 + 64 = 72, and viewWidth is 499.
     */
    private ScreenLayout getLayout() {
        float scale = (float) Math.min(1.0, Math.min(
                (field_22789 - 16.0) / TEXTURE_WIDTH, (field_22790 - 16.0) / TEXTURE_HEIGHT));
        scale = Math.max(0.25F, scale);
        int scaledWidth = Math.round(TEXTURE_WIDTH * scale);
        int scaledHeight = Math.round(TEXTURE_HEIGHT * scale);
        int panelX = (field_22789 - scaledWidth) / 2;
        int panelY = (field_22790 - scaledHeight) / 2;
        return new ScreenLayout(
                scale,
                panelX,
                panelY,
                panelX + Math.round(VIEW_X * scale),
                panelY + Math.round(VIEW_Y * scale),
                Math.round(VIEW_WIDTH * scale),
                Math.round(VIEW_HEIGHT * scale));
    }

    /**
     * Divides by zoom so CORE lands at the viewport's center at any zoom; at zoom 2, panX = 720 /
     * 4 - 520 = -340.
     */
    private void centerOnCore() {
        panX = VIEW_WIDTH / (2.0 * zoom) - CORE.x();
        panY = VIEW_HEIGHT / (2.0 * zoom) - CORE.y();
        clampPan();
    }

    /**
     * Each axis is clamped with the visible span in canvas units, which is the viewport size
     * divided by zoom.
     */
    private void clampPan() {
        panX = clampPanAxis(panX, VIEW_WIDTH / zoom, CANVAS_WIDTH);
        panY = clampPanAxis(panY, VIEW_HEIGHT / zoom, CANVAS_HEIGHT);
    }

    /**
     * If the whole canvas fits, the pan is fixed so it is centered; otherwise it stays between
     * visibleSize - canvasSize and 0. At zoom 0.5 the X span is 1440, so panX is (1440 - 1040) / 2
     * = 200; at zoom 1 panX stays within [-320, 0].
     */
    private static double clampPanAxis(double value, double visibleSize, double canvasSize) {
        if (visibleSize >= canvasSize) return (visibleSize - canvasSize) / 2.0;
        return Math.max(visibleSize - canvasSize, Math.min(0.0, value));
    }

    /**
     * Only Shifter nodes can be hidden; each draw, hit-test and unlock check goes through this.
     */
    private boolean isNodeVisible(SkillNode node) {
        return node.branch() != SkillBranch.SHIFTER
                || SkillProgressionClientData.hasTitanPower();
    }

    /**
     * Returns null when there is no local player; callers treat that as no points and unmet
     * requirements.
     */
    private PlayerSkillData getSkillData() {
        class_310 minecraft = class_310.method_1551();
        return minecraft.field_1724 == null ? null : PlayerSkillData.get(minecraft.field_1724);
    }

    /**
     * Ability nodes read unlock state from SkillProgressionClientData by ability id, while branch
     * nodes need player data and count as locked without it.
     */
    private boolean isUnlocked(SkillNode node) {
        if (node == CORE) return true;
        PlayerSkillData playerData = getSkillData();
        AbilityDefinition supportAbility = nodeAbility(node);
        if (supportAbility != null) {
            return SkillProgressionClientData.hasUnlockedAbility(supportAbility.id());
        }
        return playerData != null && playerData.isUnlocked(node.branch(), node.level());
    }

    /**
     * Status checks run in the same order as the submenu button label; the last case shows the
     * cost in one color when the player can afford it and another when they cannot.
     */
    private class_2561 getNodeTooltip(SkillNode node) {
        if (node == CORE) {
            return class_2561.method_43471("screen.galdelix.skill_tree.core").method_27692(class_124.field_1060);
        }
        if (isUnlocked(node)) return class_2561.method_43471("screen.galdelix.skill_tree.unlocked").method_27692(class_124.field_1060);
        if (isSupporterRestricted(node)) {
            return class_2561.method_43470("Supporter Early Access").method_27692(class_124.field_1065);
        }
        if (!SkillProgressionClientData.isProgressionEnabled()) {
            return class_2561.method_43471("screen.galdelix.skill_tree.disabled").method_27692(class_124.field_1061);
        }

        PlayerSkillData playerData = getSkillData();
        int cost = nodeCost(node);
        if (playerData == null || !meetsNodeRequirements(playerData, node)) {
            return class_2561.method_43471("screen.galdelix.skill_tree.prerequisite").method_27692(class_124.field_1061);
        }
        class_124 color = playerData.getSkillPoints() >= cost ? class_124.field_1065 : class_124.field_1061;
        return class_2561.method_43469("screen.galdelix.skill_tree.cost", cost).method_27692(color);
    }

    /**
     * Abilities are requested as "ability:" plus their id with level 0, while branch nodes send
     * the branch id and the node's level. node() gives only CORE a null branch, and CORE is
     * rejected first.
     */
    private void requestUnlock(SkillNode node) {
        if (node == CORE || isUnlocked(node) || node.branch() == null) return;
        if (node.abilityId() != null) {
            ClientPlayNetworking.send(new UnlockSkillPacket(
                    "ability:" + node.abilityId(), 0));
        } else ClientPlayNetworking.send(new UnlockSkillPacket(node.branch().id(), node.level()));
    }

    /**
     * Ability nodes use their catalog unlock cost; branch nodes ask SkillProgressionClientData for
     * the cost of that branch and level.
     */
    private int nodeCost(SkillNode node) {
        AbilityDefinition ability = nodeAbility(node);
        return ability == null
                ? SkillProgressionClientData.cost(node.branch(), node.level())
                : ability.unlockCost();
    }

    /**
     * A branch node defers to the player data's own prerequisite rule. An ability node needs its
     * branch unlocked up to its branchLevel and every listed prerequisite ability; an empty
     * prerequisite list passes.
     */
    private boolean meetsNodeRequirements(PlayerSkillData playerData, SkillNode node) {
        AbilityDefinition ability = nodeAbility(node);
        if (ability == null) {
            return playerData.meetsPrerequisites(node.branch(), node.level());
        }
        return playerData.isUnlocked(AbilityCatalogs.branch(ability), ability.branchLevel())
                && ability.prerequisites().stream().allMatch(playerData::isAbilityUnlocked);
    }

    /**
     * Null for branch nodes, for null input and for ids no longer in the catalog, so callers then
     * treat the node as a branch node.
     */
    private static AbilityDefinition nodeAbility(SkillNode node) {
        return node == null || node.abilityId() == null
                ? null
                : AbilityCatalogs.find(node.abilityId()).orElse(null);
    }

    /**
     * Only ability nodes with at least one prerequisite are restricted, and only while the client
     * lacks supporter early access; abilities with no prerequisites are never restricted.
     */
    private static boolean isSupporterRestricted(SkillNode node) {
        AbilityDefinition ability = nodeAbility(node);
        return ability != null
                && !ability.prerequisites().isEmpty()
                && !SkillProgressionClientData.hasSupporterEarlyAccess();
    }

    /**
     * Branch nodes show their literal label, and ability nodes their translated catalog name; the
     * label field of an ability node, its id, is not shown.
     */
    private static class_2561 nodeName(SkillNode node) {
        AbilityDefinition ability = nodeAbility(node);
        return ability == null
                ? class_2561.method_43470(node.label())
                : class_2561.method_43471(ability.nameKey());
    }

    /**
     * The switch has no default, so a new SkillBranch constant needs a case here before the code
     * compiles.
     */
    private static class_2561 branchName(SkillBranch branch) {
        return class_2561.method_43470(switch (branch) {
            case DURABILITY -> "Blade Durability";
            case GAS -> "Gas Efficiency";
            case MOBILITY -> "ODM Mobility";
            case SWORD_DAMAGE -> "Blade Damage";
            case GAS_ODM -> "Gas & ODM";
            case SHIFTER -> "Shifter";
        });
    }

    /**
     * Greedy word wrap on single spaces: a word moves to a new line only when the current line is
     * not empty, so a word wider than maximumWidth keeps a line of its own. Empty text yields an
     * empty list.
     */
    private List<class_2561> wrap(class_2561 text, int maximumWidth) {
        List<class_2561> lines = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (String word : text.getString().split(" ")) {
            String candidate = current.isEmpty() ? word : current + " " + word;
            if (!current.isEmpty() && field_22793.method_1727(candidate) > maximumWidth) {
                lines.add(class_2561.method_43470(current.toString()));
                current.setLength(0);
                current.append(word);
            } else {
                current.setLength(0);
                current.append(candidate);
            }
        }
        if (!current.isEmpty()) lines.add(class_2561.method_43470(current.toString()));
        return lines;
    }

    /**
     * Branch-tier nodes get a texture under the GUI folder and no ability id.
     */
    private static SkillNode node(
            String label, int x, int y, String textureName, SkillBranch branch, int level
    ) {
        return new SkillNode(label, x, y, texture(textureName), branch, level, null);
    }

    /**
     * Branch and level come from the catalog entry, and the node's label and abilityId both hold
     * the ability id.
     */
    private static SkillNode abilityNode(String abilityId, int x, int y) {
        AbilityDefinition ability = AbilityCatalogs.find(abilityId)
                .orElseThrow(() -> new IllegalArgumentException(
                        "Unknown Non-Shifter ability: " + abilityId));
        return new SkillNode(
                abilityId,
                x,
                y,
                ability.icon(),
                AbilityCatalogs.branch(ability),
                ability.branchLevel(),
                abilityId);
    }

    private static Connection connection(SkillNode from, SkillNode to) {
        return new Connection(from, to);
    }

    /**
     * Builds every identifier in the galdelix namespace under textures/gui/.
     */
    private static class_2960 texture(String fileName) {
        return class_2960.method_60655("galdelix", "textures/gui/" + fileName);
    }

    /**
     * x and y are the node's center in canvas units; abilityId is null for branch nodes and CORE,
     * and level is 0 for CORE.
     */
    private record SkillNode(
            String label,
            int x,
            int y,
            class_2960 texture,
            SkillBranch branch,
            int level,
            String abilityId
    ) {
    }
    /**
     * from is the parent and to the child; drawConnection styles the line by the state of to.
     */
    private record Connection(SkillNode from, SkillNode to) {
    }
    /**
     * scale is shared by the panel and the tree; panelX and panelY place the panel, and the view
     * fields hold the scaled viewport in screen units.
     */
    private record ScreenLayout(
            float scale,
            int panelX,
            int panelY,
            int viewX,
            int viewY,
            int viewWidth,
            int viewHeight
    ) {
    }
    /**
     * x and y are the screen position of the submenu's top-left corner, and scale maps submenu
     * texture units to screen units.
     */
    private record SubmenuLayout(float scale, int x, int y) {
    }
}
