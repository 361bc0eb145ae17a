/*
 * Lays out a printable crossword page on a fixed 1190 by 1684 stage and lets the player share it
 * as a PNG. The constructor loads the white region and two label styles, then buildLayout draws
 * the grid as black-bordered cells and puts a title, a header line and a QR image above it. It
 * fills five clue columns, each 238 wide, through buildClueLabels, which first measures the whole
 * clue text with measureTextHeight. Some columns sit beside the grid and the rest sit under it.
 * The Share button hides the button bar, squeezes the page vertically if it is too tall, captures
 * the stage and then restores the bar.
 */
package app.puzzle;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.PixmapIO;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;

import app.core.App;
import app.core.Assets;
import puzzle.Cell2;
import puzzle.CrosswordPuzzle;

public class PrintPreviewScreen extends BaseScreen {
    /**
     * Tinted black for each cell's border background and left white for each letter square.
     */
    TextureRegion whiteRegion;
    LabelStyle smallLabelStyle,labelStyle;

    public PrintPreviewScreen(final App app, CrosswordPuzzle puzzle) {
        super(app,1190,1684);

        Table mainView = new Table();
        mainView.align(Align.bottom);
        stage.addActor(mainView);
        mainView.setFillParent(true);
        setBackground(Color.WHITE);
        whiteRegion = Assets.skin.getRegion("white");

        smallLabelStyle = Assets.skin.get("black-small", LabelStyle.class);
        labelStyle=Assets.skin.get("black",LabelStyle.class);
        buildLayout(puzzle, mainView);
    }

    /**
     * Joins the lines with newlines and returns the height of one wrapped label at the given
     * width. It uses the same small style as the clue columns, so the total matches the heights
     * checked while those columns are filled.
     */
    private float measureTextHeight(String [] lineText, float width) {
        Label l = new Label("", smallLabelStyle);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < lineText.length; i++) {
            sb.append(lineText[i]);
            if (i != lineText.length -1)
                sb.append("\n");
        }
        l.setWrap(true);
        l.setWidth(width);
        l.setText(sb.toString());
        return l.getPrefHeight();

    }

    /**
     * Splits the Across and Down clues over labelCount wrapped labels. The first labelCount -
     * numberTables labels go beside the grid and get a taller target height. The others go under
     * the grid, and their target is smaller by gridWidth.
     */
    private Label [] buildClueLabels(CrosswordPuzzle puzzle, float height, float gridWidth, float labelWidth, int labelCount, int numberTables) {
        Label [] labels = new Label[labelCount];
        for (int i = 0; i < labelCount; i++) {
            labels[i] = new Label("",smallLabelStyle);
            labels[i].setWrap(true);
            labels[i].setWidth(labelWidth);
        }
        String acrossClues[]=puzzle.getAcrossClues();
        Integer acrossNumbers[] = puzzle.getAcrossNumbers();
        String downClues[] = puzzle.getDownClues();
        Integer downNumbers[]=puzzle.getDownNumbers();
        // The two extra slots hold the "Across" and "Down" headings.
        String lineText[]=new String[acrossClues.length+downClues.length+2];
        int lineIndex = 0;
        lineText[lineIndex++]="Across";
        for(int i=0;i<acrossClues.length;i++){
            lineText[lineIndex++]=acrossNumbers[i]+". "+acrossClues[i];
        }
        lineText[lineIndex++]="Down";
        for(int i=0;i<downClues.length;i++){
            lineText[lineIndex++]=downNumbers[i]+". "+downClues[i];
        }
        float actualHeight = measureTextHeight(lineText, labelWidth);
        int iterate = labelCount-numberTables;
        // With five columns, numberTables*labelWidth equals the grid height (3*238 = 714), so this
        // solves 2*L + 3*(L - 714) = total for the side-column target L. Example: a total of 2000
        // with numberTables 3 gives (2000 - 1428)/5 + 714 = 828.4 beside the grid and 114.4 under
        // it, and 2*828.4 + 3*114.4 sums back to 2000.
        float labelHeight = (actualHeight-(iterate*numberTables*labelWidth))/labelCount+numberTables*labelWidth;
        int index = 0;
        lineIndex = 0;
        while (index < labelCount) {
            // A target under the grid can be smaller than one line, or negative for short text.
            // The first entry then overflows and that column stays empty.
            float targetHeight = index < iterate ? labelHeight : labelHeight - gridWidth;
            StringBuilder sb = new StringBuilder();
            do {
                // All lines are used: the trailing newline is dropped. A column reached after this
                // keeps the empty text it was created with.
                if (lineIndex >= lineText.length) {
                    int len = sb.length();
                    if (len > 0) {
                        sb.delete(len - 1, len);
                        labels[index].setText(sb.toString());
                    }
                    break;
                }
                sb.append(lineText[lineIndex]);
                labels[index].setText(sb.toString());
                // Once a line pushes the column past its target it is removed again and carried
                // into the next column; the last column takes every line that is left.
                if (index < labelCount - 1 && labels[index].getPrefHeight() - targetHeight > 0.01f) {
                    int len = sb.length();
                    // Backup one entry
                    int backup = lineText[lineIndex].length() + 1;
                    if (len - backup >= 0 && len != 0) {
                        sb.delete(len - backup, len);
                        labels[index].setText(sb.toString());
                    }
                    else {
                        // Give up and empty our cell on the panel
                        labels[index].setText("");
                    }
                    break;
                }
                // The separator is added and lineIndex advances only for an entry that fitted.
                sb.append("\n");
                lineIndex++;
            } while (true);
            index++;
        }
        return labels;
    }



    private void buildLayout(CrosswordPuzzle puzzle, Table table) {
        Cell2 cells[][] = puzzle.getGrid();
        // The longer side sets the cell size, so a non-square grid still fits inside gridWidth.
        int size = Math.max(puzzle.getColumns(), puzzle.getRows());
        int numberTables = size <= 15 ? 3 : 4;
        // Integer arithmetic gives 714 for three tables and 952 for four. This is the combined
        // width of the 238-wide clue columns placed under the grid.
        float gridWidth = numberTables*1190/5;
        float actualHeight = gridWidth/size;
        // Cells are 56/60 as wide as they are tall, which matches the gridWidth*56/60 by gridWidth
        // size the grid gets in the middle table.
        float actualWidth = actualHeight*56/60f;
        Table grid = new Table();
        for (int y = 0; y < cells.length; y++) {
            for (int x = 0; x < cells[0].length; x++) {
                Cell2 cell = cells[y][x];
                Image background = new Image(whiteRegion);
                background.setColor(Color.BLACK);
                background.setFillParent(true);
                Image whiteSquare=new Image (whiteRegion);

                Table puzzleLevelCell = new Table();
                puzzleLevelCell.addActor(background);
                // The black background fills the whole cell. A letter cell stacks the white square
                // and its number inset by a pad of 1 so a black border shows. A null cell adds
                // only an empty padded slot and stays black.
                if (cell != null) {
                    int number=cells[y][x].getNumber();
                    String numStr="";
                    // A number of 0 means the cell shows no number.
                    if(number!=0){numStr=number+"";}
                    Label numLabel=new Label(numStr,smallLabelStyle);
                    numLabel.setAlignment(Align.topLeft);
                    puzzleLevelCell.stack(whiteSquare,numLabel).expand().fill().top().pad(1);
                }else{
                    puzzleLevelCell.add().expand().fill().pad(1);

                }

                grid.add(puzzleLevelCell).size(actualWidth, actualHeight);
            }
            grid.row();
        }
        //clue label left,middle,right
        Label [] clueLabels=buildClueLabels(puzzle,1330.36f,gridWidth,238,5,numberTables);

        String title=puzzle.getTitle();
        Label header=new Label("Printed by Crossword Daily: Word Puzzle. Get APP by scanning QR code.",smallLabelStyle);
        header.setWrap(true);
        Image qrCode=new Image(Assets.atlas.findRegion("qrcode-gp"));
        Table topArea=new Table();
        Label titleLabel=new Label(title,labelStyle);
        titleLabel.setWrap(true);
        titleLabel.setAlignment(Align.center);

        topArea.add(titleLabel).pad(40).expandX().fillX();
        topArea.add(header).width(256).pad(5);
        topArea.add(qrCode).size(256).pad(5);

        table.add(topArea).colspan(2).expandX().fillX().row();
        Table left = new Table();
        // The left table holds the 5 - numberTables columns (two or one) that stand beside the
        // grid, 238 each.
        for(int i = 0; i < 5-numberTables; i++) {
            left.add(clueLabels[i]).width(238);
        }
        table.add(left).width((5-numberTables)*1190/5);

        Table mid = new Table();
        mid.add(grid).size(gridWidth*56/60f,gridWidth).colspan(numberTables).row();

        // The remaining numberTables columns sit under the grid and together match its width.
        for(int i = 5-numberTables; i < 5; i++) {
            mid.add(clueLabels[i]).width(238);
        }
        table.add(mid).width(gridWidth).row();

        final Table buttons = new Table();
        Button btnShare = new TextButton("Share", Assets.skin);
        Button btnHome = new TextButton("Back", Assets.skin);
        buttons.add(btnShare).size(160, 60).pad(60);
        buttons.add(btnHome).size(160, 60).pad(60);
        // The bar is placed over the top 180 units of the stage, outside the table layout.
        buttons.setBounds(0, stage.getHeight() - 180, stage.getWidth(), 180);
        stage.addActor(buttons);
        btnShare.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                buttons.remove();
                float actual = table.getPrefHeight();
                Gdx.app.log("share","actual height="+actual);
                // A page taller than 1684 is scaled on the y axis only. setTransform makes the
                // scale take effect when drawn, and act updates the stage before capture. Example:
                // a preferred height of 2000 gives a y scale of 0.842.
                if (actual > 1684) {
                    table.setScale(1, 1684 / actual);
                    table.setTransform(true);
                    stage.act();
                }
                //不包含bottom按钮
                Pixmap pixmap=ScreenShot.captureStage(stage, 0, 0,1190, 1684,1190,1684);
                    // The PNG goes to a temp file and the pixmap is disposed once written. The
                    // scale and button bar are restored before the file is passed to the share
                    // call.
                    FileHandle fileHandle = Assets.newTempFile();
                    PixmapIO.writePNG(fileHandle, pixmap);
                    pixmap.dispose();
                    table.setScale(1);
                    stage.addActor(buttons);
                    App.shareImage(fileHandle);
            }
        });
        btnHome.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                goBack();
            }
        });
    }
}
