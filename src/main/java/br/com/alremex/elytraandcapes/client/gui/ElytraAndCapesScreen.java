/*
 * Builds a client screen for choosing a cape and its options. The left side of a divider shows the
 * selected cape's name, a large preview and two toggle buttons. The right side shows a scrollable
 * grid of thumbnails. The arrow buttons and thumbnail clicks all go through applySelectedCape,
 * which saves the choice to ConfigManager, may force the elytra icon off, reloads textures when
 * needed and rebuilds the widgets so labels and enabled state follow. All layout is recomputed
 * from width and height on every call. The only scroll state is scrollOffset, which is clamped in
 * init, on every render and after every change.
 */
package br.com.alremex.elytraandcapes.client.gui;

import br.com.alremex.elytraandcapes.client.cape.CapeManager;
import br.com.alremex.elytraandcapes.client.config.ConfigManager;
import br.com.alremex.elytraandcapes.client.util.ElytraAndCapeTextureReloader;

import com.mojang.blaze3d.platform.cursor.CursorTypes;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

public class ElytraAndCapesScreen extends Screen {
    private final Screen parent;

    /**
     * Index into CapeManager.CAPES. It stays 0, the first cape, when the saved cape id matches no
     * entry.
     */
    private int selectedIndex = 0;
    /**
     * Pixels the thumbnail grid is shifted upward, kept within 0..getMaxScroll() by clampScroll.
     */
    private int scrollOffset = 0;
    /**
     * Set by a click on the visible scroll bar and cleared on any mouse release; while it is set,
     * drags move the scroll position.
     */
    private boolean draggingScrollbar = false;

    private static final String MOD_ID = "elytra-and-capes";

    private static final int PADDING = 20;
    private static final int THUMB_GAP = 7;

    private static final int NAME_WIDTH = 170;
    private static final int NAME_HEIGHT = 20;

    private static final int SCROLLBAR_WIDTH = 6;
    private static final int SCROLLBAR_GAP = 6;

    public ElytraAndCapesScreen(Screen parent) {
        super(Component.literal("Elytra & Capes"));
        this.parent = parent;

        // Looks up the saved id in list order; the break keeps the first match if ids repeat.
        String selectedCape = ConfigManager.getSelectedCape();
        for (int i = 0; i < CapeManager.CAPES.size(); i++) {
            if (CapeManager.CAPES.get(i).id().equals(selectedCape)) {
                selectedIndex = i;
                break;
            }
        }
    }

    @Override
    protected void init() {
        // The arrows sit just outside the 170-wide name label, which spans center-85 to center+85:
        // "<" covers center-110..center-90 and ">" covers center+90..center+110.
        int center = getDividerX() / 2;

        addRenderableWidget(
                Button.builder(Component.literal("<"), button -> previousCape())
                        .bounds(center - 110, 18, 20, 20)
                        .build()
        );

        addRenderableWidget(
                Button.builder(Component.literal(">"), button -> nextCape())
                        .bounds(center + 90, 18, 20, 20)
                        .build()
        );

        // The label is read from the config when init runs, so the toggles call rebuildWidgets to
        // get a fresh label.
        addRenderableWidget(
                Button.builder(
                        getCustomCapeButtonText(),
                        button -> toggleCustomCape()
                )
                .bounds(getOptionsButtonX(), getCustomCapeButtonY(), getOptionsButtonWidth(), 22)
                .build()
        );

        Button elytraIconButton = Button.builder(
                getElytraIconButtonText(),
                button -> toggleElytraIcon()
        )
        .bounds(getOptionsButtonX(), getElytraIconButtonY(), getOptionsButtonWidth(), 22)
        .build();

        // Disabled unless the selected cape has both elytra textures; applySelectedCape rebuilds
        // the widgets, so this is recomputed on every selection change.
        elytraIconButton.active = selectedCapeHasElytraIcon();

        addRenderableWidget(elytraIconButton);

        addRenderableWidget(
                Button.builder(
                        Component.translatable("screen.elytra_and_capes.back"),
                        button -> minecraft.gui.setScreen(parent)
                )
                .bounds(width / 2 - 75, height - 28, 150, 20)
                .build()
        );

        // A resize changes the area height and therefore the maximum scroll, so an old offset may
        // now be out of range.
        clampScroll();
    }

    @Override
    public void extractRenderState(
            GuiGraphicsExtractor graphics,
            int mouseX,
            int mouseY,
            float delta
    ) {
        // The base screen state is extracted first, and the custom elements are added after it.
        super.extractRenderState(graphics, mouseX, mouseY, delta);

        // Clamped every frame, so an offset left out of range by any path is corrected before
        // drawing.
        clampScroll();

        // The hand cursor appears only when the scroll bar is both hovered and actually shown.
        if (isMouseOverScrollBar(mouseX, mouseY) && getMaxScroll() > 0) {
            graphics.requestCursor(CursorTypes.POINTING_HAND);
        }

        drawCapeName(graphics, mouseX, mouseY);
        drawCapePreview(graphics);
        drawDivider(graphics);
        drawCapeThumbnails(graphics);
        drawScrollBar(graphics);
    }

    private void drawCapeName(
            GuiGraphicsExtractor graphics,
            int mouseX,
            int mouseY
    ) {
        String name = CapeManager.CAPES.get(selectedIndex).name();

        int center = getDividerX() / 2;
        int x = center - NAME_WIDTH / 2;
        int y = 24;

        // The hover box reaches 4 px above the text's y so the whole label height counts.
        boolean hovered = mouseX >= x && mouseX <= x + NAME_WIDTH
                && mouseY >= y - 4 && mouseY <= y + NAME_HEIGHT;

        String visibleText = getVisibleCapeName(name, NAME_WIDTH, hovered);
        int textWidth = font.width(visibleText);
        // A hovered, overflowing name scrolls left-aligned; otherwise the text is centred. For
        // example, text 120 wide gives drawX = x + 85 - 60 = x + 25.
        int drawX = hovered && font.width(name) > NAME_WIDTH
                ? x
                : x + NAME_WIDTH / 2 - textWidth / 2;

        // Grey text signals that the custom cape is turned off.
        int color = ConfigManager.isCustomCapeEnabled() ? 0xFFFFFFFF : 0xFF888888;

        graphics.text(font, visibleText, drawX, y, color, false);
    }

    // Names wider than the label are trimmed, or scrolled as a marquee while hovered.
    private String getVisibleCapeName(String text, int maxWidth, boolean scrolling) {
        if (font.width(text) <= maxWidth) {
            return text;
        }

        if (!scrolling) {
            return trimToWidth(text, maxWidth);
        }

        // Three spaces separate the end of the name from its restart. The offset advances one
        // character every 180 ms and wraps at the looped length: for "Red Cape", 11 characters
        // with the padding, time/180 = 13 gives offset 2 and "d Cape   Re".
        String loopText = text + "   ";
        int offset = (int) ((System.currentTimeMillis() / 180L) % loopText.length());
        String shifted = loopText.substring(offset) + loopText.substring(0, offset);

        return trimToWidth(shifted, maxWidth);
    }

    /**
     * Adds characters greedily while the measured width stays within maxWidth. It stops at the
     * first character that would overflow and returns an empty string if even the first one is too
     * wide.
     */
    private String trimToWidth(String text, int maxWidth) {
        StringBuilder result = new StringBuilder();

        for (int i = 0; i < text.length(); i++) {
            String next = result.toString() + text.charAt(i);
            if (font.width(next) > maxWidth) {
                break;
            }

            result.append(text.charAt(i));
        }

        return result.toString();
    }

    private void drawCapePreview(GuiGraphicsExtractor graphics) {
        CapeManager.CapeEntry cape = CapeManager.CAPES.get(selectedIndex);
        Identifier texture = getCapeTexture(cape);

        int dividerX = getDividerX();
        int areaX = PADDING;
        int areaY = 48;
        // The preview area runs from y 48 down to 18 px above the custom cape button.
        int areaW = dividerX - PADDING * 2;
        int areaH = getCustomCapeButtonY() - areaY - 18;

        // Capped at 285 px tall; the width keeps the 10:16 cape ratio, so a height of 200 gives a
        // width of 125.
        int previewH = Math.min(areaH, 285);
        int previewW = previewH * 10 / 16;

        int x = areaX + areaW / 2 - previewW / 2;
        int y = areaY + areaH / 2 - previewH / 2;

        // Samples the 10x16 texel region at (1,1) of a 64x32 texture and scales it to previewW x
        // previewH.
        graphics.blit(
                RenderPipelines.GUI_TEXTURED,
                texture,
                x,
                y,
                1.0F,
                1.0F,
                previewW,
                previewH,
                10,
                16,
                64,
                32
        );

        // A translucent black overlay dims the preview while the custom cape is disabled.
        if (!ConfigManager.isCustomCapeEnabled()) {
            graphics.fill(x, y, x + previewW, y + previewH, 0x77000000);
        }
    }

    private void drawDivider(GuiGraphicsExtractor graphics) {
        int x = getDividerX();
        // A 2 px bar from y 25 down to 40 px above the bottom.
        graphics.fill(x, 25, x + 2, height - 40, 0xFF777777);
    }

    private void drawCapeThumbnails(GuiGraphicsExtractor graphics) {
        int areaX = getThumbAreaX();
        int areaY = getThumbAreaY();
        int areaW = getThumbAreaWidth();
        int areaH = getThumbAreaHeight();

        // The clip rectangle is 4 px larger than the grid so the 2 px selection border around edge
        // thumbnails is not cut off.
        graphics.enableScissor(areaX - 4, areaY - 4, areaX + areaW + 4, areaY + areaH + 4);

        for (int i = 0; i < CapeManager.CAPES.size(); i++) {
            CapeManager.CapeEntry cape = CapeManager.CAPES.get(i);
            Identifier texture = getCapeTexture(cape);

            int x = getThumbX(i);
            int y = getThumbY(i);
            int thumbW = getThumbWidth();
            int thumbH = getThumbHeight();

            // Thumbnails entirely outside the visible rows are skipped; those that are partly
            // visible are drawn and clipped by the scissor.
            if (y + thumbH < areaY || y > areaY + areaH) {
                continue;
            }

            graphics.blit(
                    RenderPipelines.GUI_TEXTURED,
                    texture,
                    x,
                    y,
                    1.0F,
                    1.0F,
                    thumbW,
                    thumbH,
                    10,
                    16,
                    64,
                    32
            );

            if (!ConfigManager.isCustomCapeEnabled()) {
                graphics.fill(x, y, x + thumbW, y + thumbH, 0x77000000);
            }

            if (i == selectedIndex) {
                // The border is yellow while the custom cape is enabled and grey otherwise.
                int color = ConfigManager.isCustomCapeEnabled() ? 0xFFFFFF00 : 0xFF777777;
                drawBorder(graphics, x - 2, y - 2, thumbW + 4, thumbH + 4, color, 2);
            }
        }

        graphics.disableScissor();
    }

    private void drawScrollBar(GuiGraphicsExtractor graphics) {
        // Nothing is drawn when all rows already fit.
        if (getMaxScroll() <= 0) {
            return;
        }

        int barX = getScrollBarX();
        int barY = getThumbAreaY();
        int barH = getThumbAreaHeight();

        int handleH = getScrollHandleHeight();
        int handleY = getScrollHandleY();

        // Drawn as the track, then the handle outline, then a lighter fill inset by 1 px.
        graphics.fill(barX, barY, barX + SCROLLBAR_WIDTH, barY + barH, 0x55000000);
        graphics.fill(barX, handleY, barX + SCROLLBAR_WIDTH, handleY + handleH, 0xFF777777);
        graphics.fill(barX + 1, handleY + 1, barX + SCROLLBAR_WIDTH - 1, handleY + handleH - 1, 0xFFBBBBBB);
    }

    private Component getCustomCapeButtonText() {
        return Component.translatable(
                "screen.elytra_and_capes.custom_cape",
                Component.translatable(ConfigManager.isCustomCapeEnabled()
                        ? "screen.elytra_and_capes.state_on"
                        : "screen.elytra_and_capes.state_off"
                )
        );
    }

    private Component getElytraIconButtonText() {
        return Component.translatable(
                "screen.elytra_and_capes.elytra_icon",
                Component.translatable(ConfigManager.isElytraIconEnabled()
                        ? "screen.elytra_and_capes.state_on"
                        : "screen.elytra_and_capes.state_off"
                )
        );
    }

    private int getOptionsButtonWidth() {
        // The option buttons are at most 260 wide and otherwise fill the left pane minus padding
        // on both sides.
        return Math.min(260, getDividerX() - PADDING * 2);
    }

    private int getOptionsButtonX() {
        return getDividerX() / 2 - getOptionsButtonWidth() / 2;
    }

    /**
     * The two 22 px option buttons sit 26 px apart, above the back button at height-28.
     */
    private int getCustomCapeButtonY() {
        return height - 90;
    }

    private int getElytraIconButtonY() {
        return height - 64;
    }

    /**
     * True only when both the normal and the broken elytra textures exist under the mod namespace.
     * It returns false before the client is attached, which covers constructor-time use.
     */
    private boolean selectedCapeHasElytraIcon() {
        if (minecraft == null) {
            return false;
        }

        CapeManager.CapeEntry cape = CapeManager.CAPES.get(selectedIndex);

        Identifier normal = Identifier.fromNamespaceAndPath(
                MOD_ID,
                cape.getElytraTexturePath()
        );

        Identifier broken = Identifier.fromNamespaceAndPath(
                MOD_ID,
                cape.getBrokenElytraTexturePath()
        );

        return minecraft.getResourceManager().getResource(normal).isPresent()
                && minecraft.getResourceManager().getResource(broken).isPresent();
    }

    private void toggleCustomCape() {
        ConfigManager.setCustomCapeEnabled(!ConfigManager.isCustomCapeEnabled());
        // rebuildWidgets reruns init, which rebuilds the button labels from the new config value.
        rebuildWidgets();
    }

    private void toggleElytraIcon() {
        // Guards against flipping the icon for a cape that has no elytra textures.
        if (!selectedCapeHasElytraIcon()) {
            return;
        }

        ConfigManager.setElytraIconEnabled(!ConfigManager.isElytraIconEnabled());
        // Textures are reloaded so the new icon setting takes effect.
        ElytraAndCapeTextureReloader.reload();
        rebuildWidgets();
    }

    private int getDividerX() {
        // The divider sits at 58% of the width, truncated; width 480 gives 278.
        return (int) (width * 0.58F);
    }

    private int getThumbAreaX() {
        // The grid starts 18 px right of the divider.
        return getDividerX() + PADDING - 2;
    }

    private int getThumbAreaY() {
        return 38;
    }

    private int getThumbAreaWidth() {
        // Leaves room on the right for the scroll bar gap, the scroll bar and the padding.
        return width - getThumbAreaX() - PADDING - SCROLLBAR_WIDTH - SCROLLBAR_GAP;
    }

    private int getThumbAreaHeight() {
        // The 42 px bottom margin keeps the grid above the back button.
        return height - getThumbAreaY() - 42;
    }

    // Thumbnails shrink as the number of capes grows.
    private int getThumbHeight() {
        // For example, 30 capes fall in the over-28 bracket, giving thumbnails 54 tall and 33
        // wide.
        int count = CapeManager.CAPES.size();

        if (count > 60) {
            return 38;
        }

        if (count > 40) {
            return 46;
        }

        if (count > 28) {
            return 54;
        }

        if (count > 16) {
            return 62;
        }

        return 70;
    }

    private int getThumbWidth() {
        // Integer division keeps the 10:16 ratio; a height of 38 gives a width of 23.
        return getThumbHeight() * 10 / 16;
    }

    private int getThumbsPerRow() {
        // At least one column even when the area is narrower than a thumbnail. For example, a
        // width of 180 with 43+7 = 50 per column gives 3.
        return Math.max(1, getThumbAreaWidth() / (getThumbWidth() + THUMB_GAP));
    }

    private int getThumbX(int index) {
        int perRow = getThumbsPerRow();
        int column = index % perRow;

        return getThumbAreaX() + column * (getThumbWidth() + THUMB_GAP);
    }

    private int getThumbY(int index) {
        int perRow = getThumbsPerRow();
        int row = index / perRow;

        // Rows are spaced by the thumbnail height plus the gap, then shifted up by the scroll
        // offset.
        return getThumbAreaY() + row * (getThumbHeight() + THUMB_GAP) - scrollOffset;
    }

    private int getThumbContentHeight() {
        int count = CapeManager.CAPES.size();
        if (count <= 0) {
            return 0;
        }

        int perRow = getThumbsPerRow();
        // Ceiling division: 10 capes at 3 per row gives 4 rows, so the height is 4*70 + 3*7 = 301.
        int rows = (count + perRow - 1) / perRow;

        return rows * getThumbHeight() + Math.max(0, rows - 1) * THUMB_GAP;
    }

    private int getMaxScroll() {
        // Zero when the content fits, which disables the scroll bar, dragging and wheel scrolling.
        return Math.max(0, getThumbContentHeight() - getThumbAreaHeight());
    }

    /**
     * Lower bound first, then upper, so a maxScroll of 0 always ends at offset 0.
     */
    private void clampScroll() {
        int maxScroll = getMaxScroll();

        if (scrollOffset < 0) {
            scrollOffset = 0;
        }

        if (scrollOffset > maxScroll) {
            scrollOffset = maxScroll;
        }
    }

    private int getScrollBarX() {
        return getThumbAreaX() + getThumbAreaWidth() + SCROLLBAR_GAP;
    }

    private int getScrollHandleHeight() {
        int areaH = getThumbAreaHeight();
        int contentH = getThumbContentHeight();

        // The handle shows the visible fraction, with a minimum of 20 px: an area of 200 and
        // content of 400 give 100.
        return Math.max(20, areaH * areaH / Math.max(areaH, contentH));
    }

    private int getScrollHandleY() {
        int maxScroll = getMaxScroll();
        int areaY = getThumbAreaY();
        int areaH = getThumbAreaHeight();
        int handleH = getScrollHandleHeight();
        int handleRange = areaH - handleH;

        if (maxScroll <= 0) {
            return areaY;
        }

        // Maps the offset linearly onto the handle's travel; offset 100 of a max of 200 with a
        // range of 100 puts the handle at areaY+50.
        return areaY + scrollOffset * handleRange / maxScroll;
    }

    private boolean isMouseOverThumbArea(double mouseX, double mouseY) {
        int areaX = getThumbAreaX();
        int areaY = getThumbAreaY();
        int areaW = getThumbAreaWidth();
        int areaH = getThumbAreaHeight();

        return mouseX >= areaX
                && mouseX <= areaX + areaW
                && mouseY >= areaY
                && mouseY <= areaY + areaH;
    }

    private boolean isMouseOverScrollBar(double mouseX, double mouseY) {
        int barX = getScrollBarX();
        int barY = getThumbAreaY();

        return mouseX >= barX
                && mouseX <= barX + SCROLLBAR_WIDTH
                && mouseY >= barY
                && mouseY <= barY + getThumbAreaHeight();
    }

    private void setScrollFromMouse(double mouseY) {
        int maxScroll = getMaxScroll();
        if (maxScroll <= 0) {
            scrollOffset = 0;
            return;
        }

        int areaY = getThumbAreaY();
        int areaH = getThumbAreaHeight();
        int handleH = getScrollHandleHeight();
        int handleRange = areaH - handleH;

        // Centres the handle on the cursor. Near the ends, percent falls outside 0..1 and
        // clampScroll corrects it; Math.max avoids dividing by zero when the handle fills the
        // track.
        double handleCenterY = mouseY - areaY - handleH / 2.0;
        double percent = handleCenterY / Math.max(1.0, handleRange);

        scrollOffset = (int) (percent * maxScroll);
        clampScroll();
    }

    private Identifier getCapeTexture(CapeManager.CapeEntry cape) {
        return Identifier.fromNamespaceAndPath(MOD_ID, cape.getCapeTexturePath());
    }

    private void drawBorder(
            GuiGraphicsExtractor graphics,
            int x,
            int y,
            int w,
            int h,
            int color,
            int thickness
    ) {
        // Each pass draws a 1 px ring inset by i, so a thickness of 2 gives two nested rings
        // inside the given rectangle.
        for (int i = 0; i < thickness; i++) {
            graphics.fill(x + i, y + i, x + w - i, y + i + 1, color);
            graphics.fill(x + i, y + h - i - 1, x + w - i, y + h - i, color);
            graphics.fill(x + i, y + i, x + i + 1, y + h - i, color);
            graphics.fill(x + w - i - 1, y + i, x + w - i, y + h - i, color);
        }
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        double mouseX = event.x();
        double mouseY = event.y();

        // The scroll bar is checked first; a click there starts a drag and jumps the handle to the
        // cursor.
        if (isMouseOverScrollBar(mouseX, mouseY) && getMaxScroll() > 0) {
            draggingScrollbar = true;
            setScrollFromMouse(mouseY);
            return true;
        }

        // Thumbnails are hit-tested only inside the visible grid, so rows scrolled out of view
        // cannot be clicked; the first thumbnail that contains the point wins.
        if (isMouseOverThumbArea(mouseX, mouseY)) {
            for (int i = 0; i < CapeManager.CAPES.size(); i++) {
                int x = getThumbX(i);
                int y = getThumbY(i);
                int thumbW = getThumbWidth();
                int thumbH = getThumbHeight();

                if (mouseX >= x && mouseX <= x + thumbW && mouseY >= y && mouseY <= y + thumbH) {
                    selectedIndex = i;
                    applySelectedCape();
                    return true;
                }
            }
        }

        // Clicks that miss the grid and scroll bar go to the normal widget handling, such as the
        // buttons.
        return super.mouseClicked(event, doubleClick);
    }

    @Override
    public boolean mouseReleased(MouseButtonEvent event) {
        // Cleared for every released button, so a drag never outlives the press.
        draggingScrollbar = false;
        return super.mouseReleased(event);
    }

    @Override
    public boolean mouseDragged(MouseButtonEvent event, double dragX, double dragY) {
        if (draggingScrollbar) {
            setScrollFromMouse(event.y());
            return true;
        }

        return super.mouseDragged(event, dragX, dragY);
    }

    @Override
    public boolean mouseScrolled(
            double mouseX,
            double mouseY,
            double horizontalAmount,
            double verticalAmount
    ) {
        // The wheel scrolls the grid only over the grid or the scroll bar.
        if (!isMouseOverThumbArea(mouseX, mouseY) && !isMouseOverScrollBar(mouseX, mouseY)) {
            return super.mouseScrolled(mouseX, mouseY, horizontalAmount, verticalAmount);
        }

        int maxScroll = getMaxScroll();

        // The event is consumed even when there is nothing to scroll.
        if (maxScroll <= 0) {
            return true;
        }

        // 18 px per unit, truncated; scrolling up (positive) lowers the offset, and 0.5 gives 9
        // px.
        scrollOffset -= (int) (verticalAmount * 18.0);
        clampScroll();

        return true;
    }

    private void previousCape() {
        // Wraps from the first cape to the last.
        selectedIndex--;

        if (selectedIndex < 0) {
            selectedIndex = CapeManager.CAPES.size() - 1;
        }

        applySelectedCape();
    }

    private void nextCape() {
        // Wraps from the last cape back to the first.
        selectedIndex++;

        if (selectedIndex >= CapeManager.CAPES.size()) {
            selectedIndex = 0;
        }

        applySelectedCape();
    }

    private void applySelectedCape() {
        CapeManager.CapeEntry cape = CapeManager.CAPES.get(selectedIndex);
        // Captured before any change: a reload runs only when the icon was on, which covers both a
        // new cape's icon and the icon being forced off below.
        boolean wasIconEnabled = ConfigManager.isElytraIconEnabled();

        ConfigManager.setSelectedCape(cape.id());

        // The icon setting is forced off for a cape without both textures and stays off after
        // switching back.
        if (!selectedCapeHasElytraIcon()) {
            ConfigManager.setElytraIconEnabled(false);
        }

        if (wasIconEnabled) {
            ElytraAndCapeTextureReloader.reload();
        }

        // Rebuilt so the elytra button's enabled state and both labels match the new selection.
        rebuildWidgets();
    }

    @Override
    public void onClose() {
        // Closing returns to the screen that opened this one.
        minecraft.gui.setScreen(parent);
    }
}
