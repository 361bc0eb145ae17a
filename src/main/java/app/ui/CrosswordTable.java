/*
 * Shows a crossword as a scene2d table, with the letter grid on top and a clue bar below it that
 * holds previous/next arrows and a scrollable clue label. Clicks on the clue, the arrows and the
 * reveal keyboard change the puzzle and then call refresh, which rebuilds every grid cell from
 * puzzle.getCells() and rewrites the clue. Clicking a grid cell recolours the existing buttons in
 * place instead, using the shared buttons map. Panning is kept in offsetX/offsetY and zoom in
 * gridTable's scale, and layout applies both on every pass. When zoomed, a rebuild sets
 * needsLayout so the next layout scrolls the current word into view.
 */
package app.ui;

import app.core.App;
import app.core.Assets;
import app.model.Puzzle;
import puzzle.Cell2;
import app.puzzle.BaseScreen;
import app.puzzle.PrintPreviewScreen;
import app.puzzle.RateScreen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.ButtonGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.Align;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Random;

/**
 * Holds two rows: gridTable, which takes all spare space, and clueBar, which fills the width at
 * its natural height.
 */
public class CrosswordTable extends Table {

    private Puzzle puzzle;
    private CrosswordListener listener;
    /**
     * Not read here except to hand it to each new KeyboardDialog.
     */
    private Game revealMode;
    private Label.LabelStyle whiteLabelStyle;
    private TextButton.TextButtonStyle buttonStyle;
    /**
     * Cleared and refilled on every rebuild with a maximum check count of 1, so at most one letter
     * button can be checked.
     */
    private ButtonGroup buttonGroup;

    // for panning and zooming
    private Table gridTable;
    /**
     * Its height is the vertical base that layout places the grid above.
     */
    Table clueBar;
    /**
     * Stays null unless the constructor got isHintsOnly and CrosswordGrid reports itself placed;
     * every use checks for null first.
     */
    private CrosswordGrid hintLayer;

    private Label clueLabel;
    /**
     * Keyed by (column, row) and filled by rebuild; the cell click handler, resetCellColors and
     * the scatter/restore animations all read it.
     */
    private HashMap<Puzzle.Position, Actor> buttons = new HashMap<>();
    /**
     * Set once in the constructor from the larger grid dimension and applied to every letter and
     * number label on each rebuild.
     */
    private float letterScale = 1.0f, numberScale = 1.0f;
    /**
     * Overwritten by every rebuild; getCellWidth and getCellHeight fall back to these plus padding
     * before the grid has been laid out.
     */
    private float cellWidth = 21f;
    private float cellHeight = 21f;
    private float padX = 0.5f;
    private float padY = 0.5f;
    private Color normalColor;

    private Color highlightColor;//选中格子的颜色
    /**
     * Button positions saved by scatterCells, one entry per button in map iteration order, for
     * restoreCellPositions to move them back.
     */
    private ArrayList<Vector2> startPositions;
    /**
     * Set by rebuild while zoomed and cleared by keepSelectionVisible, so the scroll-into-view
     * runs once per such rebuild.
     */
    private boolean needsLayout;
    /**
     * Pan offsets in pixels, applied to gridTable's position in layout; pan keeps them within
     * clampOffsets' bounds.
     */
    private float offsetX;
    private float offsetY;
    private static float fontSize = 30f;

    /**
     * onConfirm fires after any reveal from the keyboard dialog; onCancel fires when the dialog
     * reports a star change.
     */
    public interface CrosswordListener {
        public void onConfirm();

        public void onCancel();
    }

    /**
     * Widgets and the hint layer have to exist before the final rebuild, so that the first build
     * already includes the clue text, hint arrows and clue buttons.
     */
    public CrosswordTable(final Puzzle puzzleArg, Game revealModeArg, boolean isHintsOnly) {
        offsetX = 0;
        offsetY = 0;
        this.puzzle = puzzleArg;
        clueBar = new Table();
        needsLayout = false;
        startPositions = new ArrayList<>();
        buttonGroup = new ButtonGroup();
        this.revealMode = revealModeArg;

        whiteLabelStyle = Assets.skin.get("white-small", Label.LabelStyle.class);
        NinePatchDrawable background = new NinePatchDrawable(Assets.atlas.createPatch("button-menu"));
        buttonStyle = new TextButton.TextButtonStyle(background, background, background, whiteLabelStyle.font);
        buttonStyle.fontColor = Color.BLACK;

        gridTable = new Table();
        gridTable.setRound(false);

        clueLabel = new Label("", Assets.skin.get("blue-with-frame", Label.LabelStyle.class));
        clueLabel.setTouchable(Touchable.enabled);
        clueLabel.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                // If the other direction has no clue text for this cell, the direction is toggled
                // back, so the label never shows a null clue.
                puzzle.toggleDirection();
                if (puzzle.currentClue().text == null) {// no clue in this direction, switch back
                    puzzle.toggleDirection();
                }
                refresh();
            }
        });

        clueLabel.setAlignment(Align.left);
        clueLabel.setWrap(true);

        puzzle.getSource().getGrid();

        // Example: a 15×10 grid gives maxSize 15, so letterScale = 10.5/15×0.7 = 0.49, numberScale
        // = 6.75/15×1.5 = 0.675 and cellWidth = 21.
        float maxSize = Math.max(puzzle.getSource().getRows(), puzzle.getSource().getColumns());
        letterScale = 10.5f / maxSize * 0.7f;
        numberScale = 6.75f / maxSize * 1.5f;
        cellWidth = 315f / maxSize;
        add(gridTable).expand().fill().row();
        gridTable.padRight(0f).padBottom(0f);

        normalColor = new Color(0f, 0.8f, 0f, 1f);
        highlightColor = Assets.skin.getColor("orange-main");
        ImageButton prevButton = new ImageButton(Assets.skin.get("pre-orange", ImageButton.ImageButtonStyle.class));
        ImageButton nextButton = new ImageButton(Assets.skin.get("next-orange", ImageButton.ImageButtonStyle.class));
        prevButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                puzzle.previousWord();
                refresh();
            }
        });
        nextButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                puzzle.nextWord();
                refresh();
            }
        });

        clueBar.setBackground(Assets.skin.getDrawable("pixel-blue-middle"));
        clueBar.add(prevButton).size(80f).pad(10f);

        float clueBarHeight = 160;
        ScrollPane scrollPane = new ScrollPane(clueLabel);

        // Turns off horizontal scrolling only, so long wrapped clues scroll up and down inside the
        // fixed 160-pixel height.
        scrollPane.setScrollingDisabled(true, false);
        clueBar.add(scrollPane).height(clueBarHeight).pad(10f).expand().fill();
        clueBar.add(nextButton).size(80f).pad(10f).row();
        add(clueBar).expandX().fillX().row();

        // Must run before rebuild below, which reads hintLayer to add arrows and clue buttons.
        if (isHintsOnly) {
            initHintLayer();
        }

        this.pad(1f);
        rebuild(false);
        // Transform is needed for setZoom's scale to apply to the children when drawn.
        gridTable.setTransform(true);
        this.setTouchable(Touchable.enabled);
    }

    /**
     * Produces text such as "(Across) 12. clue text". With a hint layer, it also highlights the
     * current word there, passing the cursor's y as row and x as column.
     */
    private void updateClue() {
        String acrossDown = puzzle.isAcross() ? "Across" : "Down";
        Puzzle.Clue clue = puzzle.currentClue();
        int num = clue.number;
        String str = clue.text;
        clueLabel.setText("(" + acrossDown + ") " + num + ". " + str);

        if (this.hintLayer != null) {
            Puzzle.Position p = puzzle.cursorPosition();
            hintLayer.highlightWord(this.highlightColor, p.y, p.x);
        }
    }

    /**
     * Builds the cursor word's cell box [left, right) × [top, bottom), converts it to pixels with
     * the measured and zoomed cell size, and shifts offsetX/offsetY just far enough to bring it
     * into view.
     */
    private void keepSelectionVisible() {
        needsLayout = false;
        Puzzle.Cursor cursor = puzzle.getCursor();
        final Puzzle.Position start = cursor.start;
        int left, top, right, bottom;
        left = start.x;
        top = start.y;

        if (cursor.horizontal) {
            right = left + cursor.length;
            bottom = top + 1;
        } else {
            bottom = top + cursor.length;
            right = left + 1;
        }
        float cellWidth = getCellWidth();
        float cellOriginX = getCellOriginX();
        // Example: left 3, cellWidth 40 and origin 2 give a left pixel edge of 122.
        int xMinCell = (int) ((int) (left * cellWidth) + cellOriginX);
        int xMaxCell = (int) ((int) (right * cellWidth) + cellOriginX);
        float width = getWidth();
        float height = gridTable.getHeight() + gridTable.getPadBottom();

        // keep current word visible horizontally
        if (cursor.horizontal && ((cursor.length) * cellWidth) > width) {
            // word is longer than available area
            // keep selected cell visible only
            float cellMinX = (puzzle.getSelection().x) * cellWidth;

            // For a word wider than the table, it follows the selected cell instead: the cell
            // becomes the left edge when it lies left of the view or within two cells of the right
            // edge.
            if (cellMinX < -offsetX) {
                offsetX = -(cellMinX);
            } else if (cellMinX + 2 * cellWidth > width - offsetX) {
                offsetX = -(cellMinX);
            }
        } else if (xMinCell < -offsetX) {
            offsetX = -(xMinCell);
        } else if (xMaxCell > width - offsetX) {
            // Lines the word's right edge up with the table's right edge.
            offsetX = -(xMaxCell - width + cellOriginX);
        }

        float cellHeight = getCellHeight();

        // keep current word visible vertically
        // y from bottom->top; values are inverted (lowest value = top)
        top--;
        // Rows count downward while scene2d y grows upward, so rows are flipped with getHeight() -
        // 1 - row. yMinCell is still a row index here and only becomes pixels on the scaling line
        // below.
        bottom--;
        int yMinCell = puzzle.getHeight() - 1 - top;
        int yMaxCell = (int) ((puzzle.getHeight() - 1 - bottom) * cellHeight);

        yMinCell = (int) (yMinCell * cellHeight);

        if (yMaxCell < -offsetY) {
            offsetY = -(yMaxCell);
        } else if ((yMinCell) > (height - offsetY)) {
            offsetY = -(yMinCell - height);
        }
    }

    /**
     * Sets every letter button back to white, so the click handler can repaint only the current
     * word.
     */
    private void resetCellColors() {
        Collection<Actor> collection = buttons.values();
        final Iterator<Actor> iterator = collection.iterator();
        while (iterator.hasNext()) {
            iterator.next().setColor(Color.WHITE);
        }
    }

    /**
     * Reads the first grid cell's actor height plus its top and bottom padding. Before the first
     * layout that height is 0, so it uses the stored cellHeight plus padY. The result is
     * multiplied by the zoom. The grid must have at least one cell.
     */
    private final float getCellHeight() {
        float cellHeight = gridTable.getCells().get(0).getActorHeight();
        if (cellHeight == 0) {
            cellHeight = this.cellHeight + padY;
        } else {
            cellHeight += gridTable.getCells().get(0).getComputedPadTop();
            cellHeight += gridTable.getCells().get(0).getComputedPadBottom();
        }
        float scaleY = gridTable.getScaleY();
        return cellHeight * scaleY;
    }

    private final float getCellWidth() {
        float cellWidth = gridTable.getCells().get(0).getActorWidth();
        if (cellWidth == 0) {
            cellWidth = this.cellWidth + padX;
        } else {
            cellWidth += gridTable.getCells().get(0).getComputedPadLeft();
            cellWidth += gridTable.getCells().get(0).getComputedPadRight();
        }
        float scaleX = gridTable.getScaleX();
        return cellWidth * scaleX;
    }

    /**
     * A first-cell x of 0 means the grid has not been laid out yet, so padX is used as the origin.
     */
    private final float getCellOriginX() {
        float cellOriginX = gridTable.getCells().get(0).getActorX();
        if (cellOriginX == 0) {
            cellOriginX = this.padX;
        }
        return cellOriginX;
    }

    /**
     * Lets the grid move at most two cells past either edge. Example: cellWidth 40 and puzzle
     * width 15 give maxX 600; offsetX is capped at 80, and with a 500-wide gridTable its floor is
     * 500 - 600 - 80 = -180.
     */
    private final void clampOffsets() {
        float cellWidth = this.getCellWidth();
        float maxX = puzzle.getWidth() * cellWidth;
        if (offsetX > 2 * cellWidth) {
            offsetX = 2 * cellWidth;
        } else if (-offsetX + gridTable.getWidth() > maxX + 2 * cellWidth) {
            offsetX = gridTable.getWidth() - maxX - 2 * cellWidth;
        }

        float cellHeight = getCellHeight();
        float maxY = cellHeight * puzzle.getHeight();
        if (offsetY > 2 * cellHeight) {
            offsetY = 2 * cellHeight;
            // Returns early, so the lower vertical bound is not checked when the upper clamp has
            // just applied.
            return;
        }
        if (-offsetY + gridTable.getHeight() > maxY + 2 * cellHeight) {
            offsetY = gridTable.getHeight() - maxY - 2 * cellHeight;
        }
    }

    //弹出键盘
    public void showKeyboard() {
        KeyboardDialog keyboard = new KeyboardDialog(revealMode);
        keyboard.setListener(new KeyboardListener() {
            @Override
            public void onLetter() {
                puzzle.revealLetter();
                onConfirm();
            }

            @Override
            public void onWord() {
                puzzle.revealWord();
                onConfirm();
            }

            @Override
            public void onPuzzle() {
                puzzle.revealPuzzle();
                onConfirm();
            }

            private void onConfirm() {
                refresh();
                if (listener != null) {
                    listener.onConfirm();
                }
            }

            @Override
            public void onStarsChanged() {
                if (listener != null) {
                    listener.onCancel();
                }
            }

            @Override
            public void onImage() {
                BaseScreen screen = (BaseScreen) App.instance.getScreen();
                screen.navigateTo(new PrintPreviewScreen(App.instance, puzzle.getSource()));
            }

            @Override
            public void onLike() {
                BaseScreen screen = (BaseScreen) App.instance.getScreen();
                screen.navigateTo(new RateScreen(App.instance));
            }
        });
        Stage stage = gridTable.getStage();
        // Shown only when the table is on a stage. It starts at -getY() - 16 with 21% of the stage
        // height, then bounces to y = 0 over one second.
        if (stage != null) {
            float width = stage.getWidth();
            float height = stage.getHeight();
            keyboard.setBounds(0, -this.getY() - 16, width, height * 0.21f);
            stage.addActor(keyboard);
            keyboard.addAction(Actions.sequence(Actions.moveTo(0, 0, 1, Interpolation.bounceOut)));
        }
    }

    /**
     * Saves each button's position, then moves it by a random amount in [-120, 120) on both axes
     * over two seconds. nextFloat()×2-1 maps [0, 1) to [-1, 1).
     */
    public void scatterCells() {
        Random random = new Random();
        startPositions.clear();
        Collection<Actor> actorCollection = buttons.values();
        final Iterator<Actor> iterator = actorCollection.iterator();
        while (iterator.hasNext()) {
            Actor button = iterator.next();
            Vector2 v = new Vector2(button.getX(), button.getY());
            startPositions.add(v);
            button.addAction(Actions.moveBy(
                    (random.nextFloat() * 2 - 1) * 120f,
                    (random.nextFloat() * 2 - 1) * 120f,
                    2));
        }
    }

    public void refresh() {
        rebuild(false);
    }

    /**
     * Clears gridTable and the button group, then rebuilds one actor per grid position row by row.
     * Column count comes from grid[0], so every row must be that long. keepClue skips the clue
     * text and hint highlight.
     */
    public void rebuild(boolean keepClue) {
        if (!keepClue) {
            updateClue();
        }
        buttonGroup.clear();
        buttonGroup.setMaxCheckCount(1);
        gridTable.clearChildren();
        Cell2[][] grid = puzzle.getCells();
        Puzzle.Position current = puzzle.getSelection();

        // Example: a 768×1280 window and a 15×15 puzzle give stackPad 5 each, widthPerCell 51.2
        // and heightPerCell 950/15 ≈ 63.3, so the width branch gives cellWidth 46.2 and cellHeight
        // 41.2.
        float windowWidth = Gdx.graphics.getWidth();
        float windowHeight = Gdx.graphics.getHeight() * 0.7421875f;

        float widthPerCell = windowWidth / puzzle.getWidth();
        float heightPerCell = windowHeight / puzzle.getHeight();

        float stackPadDown = 1280f / Gdx.graphics.getHeight() * 5;
        float stackPadLeft = 768f / Gdx.graphics.getWidth() * 5;

        if (widthPerCell < heightPerCell) {
            cellWidth = 768f / puzzle.getWidth() - stackPadLeft;
            //比例缩小
            cellHeight = cellWidth / (768f / Gdx.graphics.getWidth()) * (1280f / Gdx.graphics.getHeight()) - stackPadDown;
        } else {
            cellHeight = 728f / puzzle.getHeight() - stackPadDown;
            cellWidth = cellHeight * (768f / Gdx.graphics.getWidth()) / (1280f / Gdx.graphics.getHeight()) - stackPadLeft;
        }

        // Example: stackPad 5 gives padY = padX = 1.875.
        padY = 0.75f * stackPadDown / 2.0f;
        padX = 0.75f * stackPadLeft / 2.0f;

        fontSize = (32f) / (768f / Gdx.graphics.getWidth()) * (1280f / Gdx.graphics.getHeight());

        // Puzzles wider than 10 columns use the small styles.
        String style = puzzle.getWidth() > 10 ? "word-small" : "word";
        String styleWrong = puzzle.getWidth() > 10 ? "word-wrong-small" : "word-wrong";
        TextButton.TextButtonStyle buttonStyle = Assets.skin.get(style, TextButton.TextButtonStyle.class);
        TextButton.TextButtonStyle buttonStyleWrong = Assets.skin.get(styleWrong, TextButton.TextButtonStyle.class);
        for (int row = 0; row < grid.length; row++) {
            for (int col = 0; col < grid[0].length; col++) {
                Cell2 cell = grid[row][col];
                if (cell != null) {
                    // cell with letter可输入的letter
                    String str = "", labelStr = "";
                    str += cell.getLetter();
                    final TextButton textButton = new TextButton(str, buttonStyle);
                    Actor letterLabel = textButton.getChildren().get(0);
                    buttonGroup.add(textButton);
                    // Names the button "row_col".
                    textButton.setName(row + "_" + col);
                    int number = grid[row][col].getNumber();
                    // A number of 0 leaves the corner label empty.
                    if (number != 0) {
                        labelStr += number;//int转换为字符串
                    }
                    final Label numberLabel = new Label(labelStr, whiteLabelStyle);
                    ((Label) letterLabel).setFontScale(letterScale);//字母的缩放

                    numberLabel.setFontScale(numberScale);//数字的缩放
                    numberLabel.setColor(Color.PURPLE);
                    numberLabel.setAlignment(Align.topLeft);//设置左上角放置标签

                    numberLabel.setTouchable(Touchable.disabled);
                    Table cellTable = new Table();
                    Table numberTable = new Table();
                    numberTable.add(numberLabel).expand().fill().padLeft(3f).padTop(3f);
                    // Hint arrows are stacked only on numbered cells and only when a hint layer
                    // exists, sized at a third of the cell.
                    if (number == 0 || hintLayer == null) {
                        cellTable.stack(textButton, numberTable).expand().fill();
                    } else {
                        cellTable.stack(textButton, numberTable, hintLayer.sizeArrow(row, col, cellWidth / 3f, cellHeight / 3f)).expand().fill();
                    }
                    //create cell for gridTable
                    Cell gridCell = gridTable.add(cellTable);
                    gridCell.size(cellWidth, cellHeight);
                    gridCell.pad(padY, padX, padY, padX);
                    gridCell.minSize(10, 10);
                    final Puzzle.Position key = new Puzzle.Position(col, row);
                    // Recolours in place without a rebuild: selects the cell, whitens every
                    // button, paints the highlighted word normalColor and the selected cell
                    // highlightColor, then updates the clue. Every highlighted position must have
                    // an entry in buttons.
                    cellTable.addListener(new ClickListener() {
                        @Override
                        public void clicked(InputEvent event, float x, float y) {
                            puzzle.select(key);
                            boolean horizontal = puzzle.isAcross();
                            Gdx.app.log("click", "across=" + horizontal);
                            Puzzle.Position[] positions = puzzle.getHighlighted();
                            resetCellColors();
                            Puzzle.Position current = puzzle.getSelection();
                            //设置选中的背景颜色
                            for (Puzzle.Position position : positions) {
                                if (position.equals(current)) {
                                    buttons.get(position).setColor(highlightColor);
                                } else {
                                    buttons.get(position).setColor(normalColor);
                                }
                            }
                            updateClue();
                        }
                    });
                    // highlight the selected cell and the current word
                    Puzzle.Cursor cursor = puzzle.getCursor();
                    if ((letterLabel != null) && puzzle.showsErrors()) {
                        if (cell.getSolution() != cell.getLetter()) {
                            textButton.setStyle(buttonStyleWrong);
                        }
                    }
                    // The selected cell's colour wins over the word colour.
                    if (current.x == col && current.y == row) {
                        textButton.setColor(highlightColor);
                    } else if (cursor != null && cursor.covers(col, row)) {
                        textButton.setColor(normalColor);
                    }
                    buttons.put(new Puzzle.Position(col, row), textButton);
                } else if ((hintLayer == null) || (hintLayer.getClueButton(row, col) == null)) {
                    gridTable.add().size(cellWidth, cellHeight).pad(padY, padX, padY, padX).minSize(10, 10);
                } else {
                    gridTable.add(hintLayer.getClueButton(row, col)).size(cellWidth, cellHeight).pad(padY, padX, padY, padX).minSize(10, 10);
                }
            }
            gridTable.row();
        }
        gridTable.invalidateHierarchy();
        // When zoomed, the next layout scrolls the selection into view via keepSelectionVisible.
        if (isZoomed()) {
            needsLayout = true;
        }
    }

    public void initHintLayer() {
        hintLayer = new CrosswordGrid(puzzle.getSource());
        // Dropping an unplaced layer lets the rest of the class treat null as meaning no hints.
        if (!hintLayer.isPlaced()) {
            hintLayer = null;
        }
    }

    public void resetOffsets() {//reset the position of the grid
        offsetX = 0;
        offsetY = 0;
        gridTable.invalidateHierarchy();
    }

    @Override
    public void layout() {
        // super.layout has to run first, or it would overwrite the grid position set below. An
        // unpanned grid sits directly above the clue bar.
        super.layout();
        if (needsLayout) {
            keepSelectionVisible();
        }

        gridTable.setX(offsetX);
        gridTable.setY(clueBar.getHeight() + offsetY);
    }

    public float getOffsetX() {
        return offsetX;
    }

    public float getOffsetY() {
        return offsetY;
    }

    public float getZoom() {
        return gridTable.getScaleX();
    }

    /**
     * Only the X scale is checked; setZoom scales both axes equally.
     */
    public final boolean isZoomed() {
        return gridTable.getScaleX() > 1;
    }

    public void restoreCellPositions() {
        // Pairs saved positions with buttons by index, relying on the map's iteration order being
        // the same as when scatterCells saved them; it does nothing when the counts differ.
        if (buttons.values().size() == startPositions.size()) {
            Collection<Actor> actorCollection = buttons.values();
            final Iterator<Actor> iterator = actorCollection.iterator();
            int i = 0;
            while (iterator.hasNext()) {
                Actor actor = iterator.next();
                actor.addAction(Actions.moveTo(
                        startPositions.get(i).x,
                        startPositions.get(i).y,
                        2));
                i++;
            }
        }
    }

    /**
     * Adds the drag deltas, clamps them, then invalidates so layout applies the new offsets.
     */
    public void pan(float offsetX, float offsetY) {
        this.offsetX += offsetX;
        this.offsetY += offsetY;
        clampOffsets();
        invalidate();
    }

    public void setListener(CrosswordListener listener) {
        this.listener = listener;
    }

    /**
     * Unlike pan, it neither clamps nor invalidates; the value takes effect at the next layout.
     */
    public void setOffsetX(float offsetX) {
        this.offsetX = offsetX;
    }

    public void setOffsetY(float offsetY) {
        this.offsetY = offsetY;
    }

    public void setZoom(float zoom) {
        gridTable.setScale(zoom);
    }
}
