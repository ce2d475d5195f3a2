package dev.galbedex.coastersengineered.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.simibubi.create.foundation.gui.AllGuiTextures;
import com.simibubi.create.foundation.gui.AllIcons;
import com.simibubi.create.foundation.gui.widget.IconButton;
import com.simibubi.create.foundation.gui.widget.ScrollInput;
import com.simibubi.create.foundation.gui.widget.SelectionScrollInput;

import dev.galbedex.coastersengineered.CoastersEngineeredRegistry;
import dev.galbedex.coastersengineered.controller.ConfigureLinearMotorControllerPayload;
import dev.galbedex.coastersengineered.controller.LinearMotorControllerBlockEntity;
import dev.galbedex.coastersengineered.controller.MotorStep;
import dev.galbedex.coastersengineered.controller.ResetLinearMotorControllerPayload;

import java.util.ArrayList;
import java.util.List;

import net.createmod.catnip.animation.LerpedFloat;
import net.createmod.catnip.gui.AbstractSimiScreen;
import net.createmod.catnip.gui.element.GuiGameElement;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * The GUI behind a Linear Motor Controller: a sequencer-style list of motor steps. Every control lives
 * on its row ({@link MotorStep.Kind} sets which exist).
 *
 * <p>Seven rows show at once; the rest scrolls. Selecting END on a row cuts every step after it and
 * stashes them in {@link #hidden}; changing the last row to another kind restores them, or appends a
 * new END step.
 *
 * <p>Each row's inputs are built once and repositioned as the list scrolls; rows cut by an END have
 * their inputs removed from the widget list.
 */
public class LinearMotorControllerScreen extends AbstractSimiScreen {

  /** One row's height. */
  private static final int ROW_HEIGHT = 22;
  /** Height of the sprite's top strip. */
  private static final int FRAME_TOP = 16;
  /** Height of the sprite's bottom strip. */
  private static final int FRAME_BOTTOM = 35;
  private static final int SPRITE_ROWS = 5;
  /** Rows drawn at once; the rest of the sequence scrolls. */
  private static final int VISIBLE_ROWS = 7;

  /** The scrollbar's inset from the window's right edge. */
  private static final int BAR_INSET = 9;
  /**
   * Horizontal offset and width of the value slot within a row sprite, copied by lendValueSlot.
   */
  private static final int VALUE_SLOT_X = 86;
  private static final int VALUE_SLOT_WIDTH = 30;

  private final ItemStack renderedItem = new ItemStack(CoastersEngineeredRegistry.LINEAR_MOTOR_CONTROLLER.get());
  private final AllGuiTextures background = AllGuiTextures.SEQUENCER;

  private final LinearMotorControllerBlockEntity be;
  private final List<MotorStep> steps;
  private final List<List<ScrollInput>> inputs = new ArrayList<>();

  /** Steps cut off by an END, restored in order when the last row changes to another kind. */
  private final List<MotorStep> hidden = new ArrayList<>();
  private final LerpedFloat scroll = LerpedFloat.linear().startWithValue(0);

  private IconButton confirmButton;
  private IconButton resetButton;

  public LinearMotorControllerScreen(LinearMotorControllerBlockEntity be) {
    super(Component.translatable("coastersengineered.gui.linear_motor_controller.title"));
    this.be = be;
    this.steps = be.steps();
  }

  /** Opens the screen for a controller; called from the block on the client only. */
  public static void open(LinearMotorControllerBlockEntity be) {
    Minecraft.getInstance().setScreen(new LinearMotorControllerScreen(be));
  }

  private static AllGuiTextures rowBackground(MotorStep.Kind kind) {
    return switch (kind) {
      case LAUNCH -> AllGuiTextures.SEQUENCER_INSTRUCTION;
      case TRIM -> AllGuiTextures.SEQUENCER_DELAY;
      case COAST,
           STOP -> AllGuiTextures.SEQUENCER_AWAIT;
      case END -> AllGuiTextures.SEQUENCER_END;
    };
  }

  private static List<Component> kindOptions() {
    List<Component> tips = new ArrayList<>();
    for (MotorStep.Kind kind : MotorStep.Kind.values())
      tips.add(Component.translatable(kind.descriptionKey()));
    return tips;
  }

  private static List<Component> headingOptions() {
    List<Component> tips = new ArrayList<>();
    for (MotorStep.Heading heading : MotorStep.Heading.values())
      tips.add(Component.translatable(heading.translationKey()));
    return tips;
  }

  /** The window's height: top strip, the visible rows and the bottom strip. */
  private static int windowHeight() {
    // 16 + 7 × 22 + 35 = 205 pixels.
    return FRAME_TOP + VISIBLE_ROWS * ROW_HEIGHT + FRAME_BOTTOM;
  }

  /** How far the rows can scroll, in pixels; zero when every step fits. */
  private int maxScroll() {
    // For example, 10 steps give (10 - 7) × 22 = 66 pixels.
    return Math.max(0, (steps.size() - VISIBLE_ROWS) * ROW_HEIGHT);
  }

  @Override
  public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
    if (super.mouseScrolled(mouseX, mouseY, scrollX, scrollY))
      return true;
    if (maxScroll() <= 0)
      return false;
    // Each wheel notch moves one row. Steps are counted from the chase target rather than the
    // shown value, so quick notches add up before the animation catches up.
    scrollTo(scroll.getChaseTarget() - (float) scrollY * ROW_HEIGHT);
    return true;
  }

  private void scrollTo(float target) {
    scroll.chase(Mth.clamp(target, 0, maxScroll()), .7, LerpedFloat.Chaser.EXP);
  }

  @Override
  protected void init() {
    setWindowSize(background.getWidth(), windowHeight());
    setWindowOffset(-20, 0);
    super.init();

    // One input list per possible row; rows already in the sequence get their inputs now.
    inputs.clear();
    // 32 slots, one per possible row, so a row index always reads its own input list. growFrom
    // never grows the sequence past 32.
    for (int i = 0; i < ConfigureLinearMotorControllerPayload.MAX_STEPS; i++)
      inputs.add(new ArrayList<>());
    // Steps past the 32nd get no inputs.
    for (int i = 0; i < Math.min(steps.size(), ConfigureLinearMotorControllerPayload.MAX_STEPS); i++)
      initInputsOfRow(i, guiLeft, guiTop);

    confirmButton = new IconButton(guiLeft + background.getWidth() - 33,
        guiTop + windowHeight() - 24, AllIcons.I_CONFIRM);
    confirmButton.withCallback(this::onClose);
    addRenderableWidget(confirmButton);

    resetButton = new IconButton(guiLeft + 9, guiTop + windowHeight() - 24,
        AllIcons.I_REFRESH);
    resetButton.withCallback(this::resetSequence);
    resetButton.setToolTip(Component.translatable("coastersengineered.gui.linear_motor_controller.reset"));
    addRenderableWidget(resetButton);
    updateResetButton();
  }

  /** Only shown (and live) while a sequence is running. */
  private void updateResetButton() {
    resetButton.visible = resetButton.active = be.isMidSequence();
  }

  /** Sends the reset right away, separately from the sequence saved on close. */
  private void resetSequence() {
    PacketDistributor.sendToServer(new ResetLinearMotorControllerPayload(be.getBlockPos()));
  }

  @Override
  public void tick() {
    super.tick();
    scroll.tickChaser();
    // Pull the scroll back in if steps were cut beneath it.
    if (scroll.getChaseTarget() > maxScroll())
      scrollTo(maxScroll());
    updateResetButton();
  }

  /**
   * Builds a row's three inputs and adds them to the window. {@link #layoutRows} repositions them as
   * the list scrolls.
   */
  private void initInputsOfRow(int i, int guiLeft, int guiTop) {
    int guiX = guiLeft + 20 + 10;
    // This is the unscrolled position; layoutRows overwrites y every frame.
    int guiY = guiTop + FRAME_TOP + 4 + ROW_HEIGHT * i;

    List<ScrollInput> rowInputs = inputs.get(i);
    // Drops any widgets this row already had, so rebuilding a row never leaves duplicates behind.
    removeWidgets(rowInputs);
    rowInputs.clear();

    MotorStep step = steps.get(i);
    // The callback captures the row index. It stays valid because rows are only ever removed from
    // or added at the end.
    ScrollInput selectKind = new SelectionScrollInput(guiX, guiY, 50, 18).forOptions(kindOptions())
        .calling(option -> kindUpdated(i, option))
        .setState(step.kind().ordinal())
        .titled(Component.translatable("coastersengineered.gui.linear_motor_controller.step"));
    ScrollInput scalarInput = new ScrollInput(guiX + 50 + 8, guiY, 28, 18)
        .calling(step::setValue);
    ScrollInput selectHeading = new SelectionScrollInput(guiX + 50 + 8 + 30, guiY, 28, 18)
        .forOptions(headingOptions())
        .calling(option -> step.setHeading(MotorStep.Heading.values()[option]))
        .titled(Component.translatable("coastersengineered.gui.linear_motor_controller.heading"));

    rowInputs.add(selectKind);
    rowInputs.add(scalarInput);
    rowInputs.add(selectHeading);
    addRenderableWidgets(rowInputs);
    updateParamsOfRow(i);
  }

  /** Sets up a row's value and heading inputs for its step's kind. */
  private void updateParamsOfRow(int row) {
    MotorStep step = steps.get(row);
    List<ScrollInput> rowInput = inputs.get(row);
    MotorStep.Kind kind = step.kind();

    ScrollInput scalarInput = rowInput.get(1);
    scalarInput.active = kind.hasValue;
    if (kind.hasValue) {
      // A STOP is bounded by the controller's furthest stop position.
      int max = kind == MotorStep.Kind.STOP ? be.maxStopPosition() : step.maxValue();
      // ScrollInput's upper bound is exclusive, so + 1 keeps max itself selectable. A stored value
      // above a lowered limit is clamped, and onChanged writes the clamped value back to the step.
      scalarInput.withRange(step.minValue(), max + 1)
          .titled(Component.translatable(kind.valueKey()))
          .withShiftStep(kind.shiftStep)
          .setState(Math.min(step.value(), max))
          .onChanged();
    }
    // Resets the scroll step after withShiftStep changed the shift step.
    scalarInput.withStepFunction(scalarInput.standardStep());

    ScrollInput headingInput = rowInput.get(2);
    headingInput.active = kind.hasHeading;
    if (kind.hasHeading) {
      headingInput.setState(step.heading().ordinal());
    }
  }

  /** Moves every row's inputs to the scrolled position and hides those outside the window. */
  private void layoutRows(float offset) {
    int top = guiTop + FRAME_TOP;
    int bottom = top + VISIBLE_ROWS * ROW_HEIGHT;
    for (int i = 0; i < inputs.size(); i++) {
      List<ScrollInput> rowInput = inputs.get(i);
      if (rowInput.isEmpty())
        continue;
      int y = guiTop + FRAME_TOP + 4 + ROW_HEIGHT * i + Math.round(offset);
      // A row counts as visible if any part of it overlaps the band between the two strips.
      boolean visible = y + ROW_HEIGHT > top && y < bottom;
      for (ScrollInput input : rowInput) {
        input.setY(y);
        // An inactive input stays hidden even when its row is in view.
        input.visible = visible && input.active;
      }
    }
  }

  private void kindUpdated(int row, int newKind) {
    // Relies on kindOptions listing kinds in Kind.values() order.
    MotorStep.Kind kind = MotorStep.Kind.values()[newKind];
    steps.get(row).setKind(kind);
    updateParamsOfRow(row);
    // The row's inputs are refreshed before any rows are cut or restored.
    if (kind == MotorStep.Kind.END)
      hideAfter(row);
    else
      growFrom(row);
  }

  /** Stashes the rows past an END, last first, so growing back restores them in order. */
  private void hideAfter(int row) {
    for (int i = steps.size() - 1; i > row; i--) {
      // Inserting at the front while walking back keeps the cut steps in order, ahead of anything
      // hidden earlier. For example, cutting C, D after END with [X] already hidden gives [C, D,
      // X].
      hidden.add(0, steps.remove(i));
      List<ScrollInput> rowInputs = inputs.get(i);
      removeWidgets(rowInputs);
      rowInputs.clear();
    }
  }

  /**
   * When the last row changes away from END, restores the hidden steps up to the next END, or else
   * appends a new END step.
   */
  private void growFrom(int row) {
    // Only the last row grows the sequence. Only the last row can be END, so changing any other
    // row's kind needs nothing more here.
    if (row + 1 != steps.size())
      return;
    // Restore what an earlier END hid.
    while (!hidden.isEmpty() && steps.size() < ConfigureLinearMotorControllerPayload.MAX_STEPS) {
      MotorStep step = hidden.remove(0);
      steps.add(step);
      initInputsOfRow(steps.size() - 1, guiLeft, guiTop);
      // A restored END becomes the new last row; anything hidden after it stays hidden.
      if (step.kind() == MotorStep.Kind.END) {
        scrollTo(maxScroll());
        return;
      }
    }
    // Once nothing hidden is left, a fresh END closes the sequence, unless the 32-step cap is
    // reached.
    if (steps.size() < ConfigureLinearMotorControllerPayload.MAX_STEPS) {
      steps.add(new MotorStep(MotorStep.Kind.END));
      initInputsOfRow(steps.size() - 1, guiLeft, guiTop);
    }
    // Scroll down to the step just added.
    scrollTo(maxScroll());
  }

  protected void renderWindow(GuiGraphics graphics, int mouseX, int mouseY, float partialTicks) {
    int x = this.guiLeft;
    int y = this.guiTop;
    int width = background.getWidth();

    graphics.blit(background.getLocation(), x, y, 0, 0, width, FRAME_TOP);
    for (int row = 0; row < VISIBLE_ROWS; row++)
      graphics.blit(background.getLocation(), x, y + FRAME_TOP + ROW_HEIGHT * row, 0, 104, width, ROW_HEIGHT);
    graphics.blit(background.getLocation(), x, y + FRAME_TOP + VISIBLE_ROWS * ROW_HEIGHT, 0, 126,
        width, FRAME_BOTTOM);

    // Negative, so scrolling down moves the rows up.
    float offset = -scroll.getValue(partialTicks);
    layoutRows(offset);

    // The sequence scrolls; the window and both end strips stay put.
    PoseStack ps = graphics.pose();
    // Clips the scrolled rows to the band between the top and bottom strips.
    graphics.enableScissor(x, y + FRAME_TOP, x + width, y + FRAME_TOP + VISIBLE_ROWS * ROW_HEIGHT);
    ps.pushPose();
    ps.translate(0, offset, 0);

    // At least seven rows are always drawn; blank sprites fill the slots past the last step.
    for (int row = 0; row < Math.max(VISIBLE_ROWS, steps.size()); row++) {
      int rowOffset = AllGuiTextures.SEQUENCER_EMPTY.getHeight() * row;
      if (row >= steps.size()) {
        AllGuiTextures.SEQUENCER_EMPTY.render(graphics, x, y + FRAME_TOP + rowOffset);
        continue;
      }

      MotorStep step = steps.get(row);
      MotorStep.Kind kind = step.kind();
      rowBackground(kind).render(graphics, x, y + FRAME_TOP + rowOffset);
      // Only value kinds drawn on the await background (COAST, STOP) need a slot lent to them.
      if (kind.hasValue && rowBackground(kind) == AllGuiTextures.SEQUENCER_AWAIT) {
        lendValueSlot(graphics, x, y + FRAME_TOP + rowOffset);
      }

      label(graphics, 20 + 16, rowOffset - 1, Component.translatable(kind.translationKey()));
      if (kind.hasValue) {
        var label = step.formatValue();
        // Centres the value on x = 102 (90 + 12).
        label(graphics, 90 + (12 - font.width(label) / 2), rowOffset - 1, label);
      }
      if (kind.hasHeading) {
        label(graphics, 127, rowOffset - 1, step.heading().glyph);
      }
    }

    ps.popPose();
    graphics.disableScissor();
    renderScrollBar(graphics, x + width - BAR_INSET, y + FRAME_TOP + 1, partialTicks);

    graphics.drawString(font, title, x + (background.getWidth() - 8) / 2 - font.width(title) / 2, y + 4,
        0x592544, false);

    GuiGameElement.of(renderedItem)
        .at(x + background.getWidth() + 6, y + windowHeight() - 56, 100)
        .scale(5)
        .render(graphics);
  }

  /**
   * Draws the scrollbar thumb: a pad stretched to the thumb's length, with Create's top, middle and
   * bottom parts over it.
   */
  private void renderScrollBar(GuiGraphics graphics, int x, int y, float partialTicks) {
    int maxScroll = maxScroll();
    if (maxScroll <= 0)
      return;

    // The track runs the height of the visible rows, less a pixel at each end.
    int track = VISIBLE_ROWS * ROW_HEIGHT - 2;
    int total = ROW_HEIGHT * steps.size();
    // The thumb scales with the visible share, at least 9 pixels. For example, 10 steps give 152 /
    // 220 × 152 = 105.
    int thumb = Math.max(9, Mth.floor((float) track / total * track));

    AllGuiTextures pad = AllGuiTextures.STOCK_KEEPER_REQUEST_SCROLL_PAD;
    PoseStack pose = graphics.pose();
    pose.pushPose();
    // At zero scroll the thumb sits at the top; at maxScroll it sits at track - thumb.
    pose.translate(0, scroll.getValue(partialTicks) / maxScroll * (track - thumb), 0);
    graphics.blit(pad.getLocation(), x, y, pad.getWidth(), thumb,
        pad.getStartX(), pad.getStartY(), pad.getWidth(), pad.getHeight(), 256, 256);
    AllGuiTextures.STOCK_KEEPER_REQUEST_SCROLL_TOP.render(graphics, x, y);
    // The middle grip only fits on a thumb longer than 16 pixels.
    if (thumb > 16)
      AllGuiTextures.STOCK_KEEPER_REQUEST_SCROLL_MID.render(graphics, x, y + thumb / 2 - 4);
    AllGuiTextures.STOCK_KEEPER_REQUEST_SCROLL_BOT.render(graphics, x, y + thumb - 5);
    pose.popPose();
  }

  /** Copies the delay row's value slot onto a row whose background has none. */
  private void lendValueSlot(GuiGraphics graphics, int x, int y) {
    AllGuiTextures delayRow = AllGuiTextures.SEQUENCER_DELAY;
    // Copies a column 30 pixels wide, starting at x 86, from the delay sprite.
    graphics.blit(delayRow.getLocation(), x + VALUE_SLOT_X, y, delayRow.getStartX() + VALUE_SLOT_X,
        delayRow.getStartY(), VALUE_SLOT_WIDTH, delayRow.getHeight());
  }

  private void label(GuiGraphics graphics, int x, int y, Component text) {
    graphics.drawString(font, text, guiLeft + x, guiTop + 26 + y, 0xffffee);
  }

  @Override
  public void removed() {
    // Saves the sequence to the server when the screen closes.
    PacketDistributor.sendToServer(
        new ConfigureLinearMotorControllerPayload(be.getBlockPos(), steps));
  }
}
