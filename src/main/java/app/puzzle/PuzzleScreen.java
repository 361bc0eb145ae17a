/*
 * Plays one crossword read from a file. The constructor decodes it with PuzzleIO, wraps it in a
 * Puzzle, and builds a header, a CrosswordTable board and a Keyboard whose handler enters letters
 * and checks for a solution after every key. A solve shows the solved dialog or the win dialog
 * depending on the reveal mode, writes the final state, and fades the input out. The fields
 * revealPending, solved and saved are shared by the key handler, the dialogs and the lifecycle
 * methods. They decide whether a reward is claimed at once or left pending, and whether progress
 * is written back over the same file on hide or pause. A gesture listener pinch-zooms the board
 * between 1 and 3 and pans it while zoomed.
 */
package app.puzzle;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton.ImageButtonStyle;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;

import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import app.core.App;
import app.core.Assets;
import app.core.Preferences;
import app.game.RewardListener;
import app.io.PuzzleIO;
import app.io.PuzzleLoader;
import app.model.Puzzle;
import app.model.PuzzleType;
import puzzle.Cell2;
import puzzle.CrosswordPuzzle;
import app.ui.CrosswordTable;
import app.ui.Dialogs;
import app.ui.Game;
import app.ui.Keyboard;
import app.ui.KeyboardDialog;

public class PuzzleScreen extends BaseScreen {
    /**
     * Root of the screen; either the puzzle view or the corrupt-file message is added to it.
     */
    protected Table table = new Table();
    private FileHandle puzzleFile;
    private CrosswordTable board;
    private Keyboard keyboard;
    private Puzzle puzzle;
    /**
     * Set to the file the puzzle was read from, so progress is saved over that same file.
     */
    private File saveFile;
    private Label scoreLabel;
    /**
     * Set when the board confirms a reveal. The next solve then claims the reward directly instead
     * of leaving it pending.
     */
    private boolean revealPending = false;
    /**
     * Whether the puzzle was already solved when loaded. If it was, no reward is handed out and
     * saveProgress writes nothing.
     */
    private boolean solved = false;
    /**
     * Cleared on every key and set after a successful save, so hide and pause write only when
     * something changed.
     */
    private boolean saved = false;

    public PuzzleScreen(final App app, FileHandle file) {
        // Uses unlimited reveals and passes false for puzzleUnlocked.
        this(app, file, Game.REVEAL_UNLIMITED, false);
    }

    public PuzzleScreen(final App app, FileHandle file, final Game reveal, boolean puzzleUnlocked) {
        super(app);

        puzzleFile = file;
        setBackground(Assets.skin.getColor("blue-dark"));

        saveFile = puzzleFile.file();

        // The stream is closed by try-with-resources. A read failure shows the corrupt message and
        // returns, so the gesture listener, interstitial and level log are never set up.
        try (DataInputStream in = new DataInputStream(puzzleFile.read())) {
            Gdx.app.log("play","loading:"+puzzleFile.path()+" size:"+puzzleFile.file().length());
            CrosswordPuzzle xword = PuzzleIO.read(in);
            System.out.println("clue size:"+xword.getClues().length);

            // Prints the grid to standard output with '*' for each null cell, then each Across and
            // Down clue with its number.
            Cell2[][] cells = xword.getGrid();
            for(int row=0;row<xword.getRows();row++) {
                for (int col = 0; col < xword.getColumns(); col++) {
                    if(cells[row][col]==null){
                        System.out.print("*");
                    }else{
                        System.out.print(cells[row][col].getLetter()+"");
                    }
                }
                System.out.println();
            }

            Integer across[]=xword.getAcrossNumbers();
            for(int i=0;i<xword.getAcrossClues().length;i++){
                System.out.println("Across("+across[i]+"):"+xword.getAcrossClues()[i]);
            }
            for(int i=0;i<xword.getDownClues().length;i++){
                System.out.println("Down("+xword.getDownNumbers()[i]+"):"+xword.getDownClues()[i]);
            }


            System.out.println(xword.toString());


            // A grid with no rows or columns counts as corrupt. puzzle stays null here, so a later
            // saveProgress writes nothing.
            if (xword.getRows() <= 0 || xword.getColumns() <= 0) {
                showCorruptMessage();
                return;
            }

            puzzle = new Puzzle(xword, 1L, PuzzleType.CLASSIC);

            // Set initial state based on user preferences
            puzzle.setHighlightMode(Preferences.getInstance().isAutoSwipeHighlight());
            puzzle.setAutoAdvance(Preferences.getInstance().isSkipCompletedLetters());

            // Set up crossword board
            board = new CrosswordTable(puzzle,reveal,puzzleUnlocked);

            // Set up keyboard
            keyboard = new Keyboard(new Keyboard.KeyHandler() {
                @Override
                public void onLetter(char letter) {
                    // '*' is the letter onConfirm sends. It skips entry and runs only the solved
                    // check below.
                    if (letter != '*') {
                        if (puzzle.getSelectedCell().clue == null)
                            puzzle.ensureSelection();
                        puzzle.enterLetter(letter);
                        board.refresh();
                    }
                    // Every key, including '*', marks progress as unsaved.
                    saved=false;
                    if (puzzle.getSource().checkSolved()) {
                        // NO_REVEAL shows the solved dialog; any other mode shows the win dialog
                        // with its reward handling. Both run before the save and the fade.
                        if(reveal.equals(Game.NO_REVEAL))
                            showSolvedDialog();
                         else
                            showWinDialog();
                        App.logLevelStart(puzzleFile.nameWithoutExtension());
                        Gdx.app.log("play","win");

                        //保存最终的谜题状态
                        try {
                            // This save runs even when the puzzle was solved at load, unlike
                            // saveProgress. It does not set saved, so a puzzle unsolved at load is
                            // written again on hide or pause.
                            if (saveFile!= null && saveFile.exists() && puzzle != null) {
                                Gdx.app.log("paly", "save:"+saveFile);
                                PuzzleIO.save(puzzle.getSource(), saveFile);
                            }
                        } catch (IOException e){
                            e.printStackTrace();
                        }



                        // Input is disabled so no more keys reach the handler while the board and
                        // keyboard fade out over 2.5 seconds.
                        board.setTouchable(Touchable.disabled);
                        keyboard.setTouchable(Touchable.disabled);
                        board.addAction(Actions.fadeOut(2.5f));
                        keyboard.addAction(Actions.fadeOut(2.5f));
                        saveFile=puzzleFile.file();
                    }
                }

                @Override
                public void onAction(Keyboard.KeyAction action) {
                    // Actions with no case are ignored.
                    switch (action) {
                        case BACK:
                            puzzle.undo();
                            board.refresh();
                            break;
                        case MENU:
                            board.showKeyboard();
                            break;
                        case LEFT:
                            if (puzzle.getSelectedCell().clue == null)
                                puzzle.ensureSelection();
                            puzzle.moveLeft();
                            board.refresh();
                            break;
                        case RIGHT:
                            if (puzzle.getSelectedCell().clue == null)
                                puzzle.ensureSelection();
                            puzzle.moveRight();
                            board.refresh();
                            break;
                        case UP:
                            // UP only makes sure a clue is selected and redraws; it moves nothing.
                            puzzle.ensureSelection();
                            if (puzzle.getSelectedCell().clue == null)
                                puzzle.ensureSelection();
                            board.refresh();
                            break;
                    }
                }
            });

            board.setListener(new CrosswordTable.CrosswordListener() {
                @Override
                public void onConfirm() {
                    // The flag has to be set before the sentinel letter so that a solve reached
                    // through the reveal is claimed in the dialog.
                    revealPending = true;
                    keyboard.getHandler().onLetter('*');
                }

                @Override
                public void onCancel() {
                    // A cancelled reveal refreshes the label from the stored star count.
                    scoreLabel.setText(Assets.game.getStars()+"");
                }
            });



            Table mainView=new Table();

            Table header = new Table();
            header.setBackground(Assets.skin.getDrawable("pixel-blue-middle"));
            ImageButton btnBack = new ImageButton(Assets.skin.get("navi-left", ImageButtonStyle.class));
            header.add(btnBack).size(75, 80).left().pad(10);
            btnBack.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    goBack();
                }
            });

            Table scoreTb = new Table();
            header.add(scoreTb).size(180, 64).padLeft(70).left().expandX();
            scoreTb.setBackground(Assets.skin.getDrawable("CircleBackground"));
            ImageButton scoreIcon = new ImageButton(Assets.skin.get("navi-star", ImageButtonStyle.class));
            scoreTb.add(scoreIcon).size(48).pad(5, 5, 5, 5);
            scoreLabel = new Label(Assets.game.getStars()+"", Assets.skin.get("orange", LabelStyle.class));
            scoreTb.add(scoreLabel).expandX().fill().left().pad(5);

            mainView.add(header).expandX().fillX().height(100).row();
            mainView.add(board).expand().fill().row();
            mainView.add(keyboard).expandX().fill();

            table.add(mainView).expand().fill();

            //获取puzzle的解决状态
            solved = puzzle.getSource().checkSolved();

        } catch (IOException e) {
            e.printStackTrace();
            showCorruptMessage();
            return ;
        }


        // Add views to the stage
        stage.addActor(table);
        table.setFillParent(true);
        // toBack puts the board first among its siblings, so the header and keyboard draw over a
        // zoomed board. Clipping keeps the board's drawing inside its own bounds.
        board.toBack();
        board.setClip(true);

        board.addListener(new ActorGestureListener() {
            private float pinchStartZoom;
            private boolean zooming = false;
            private float startOffsetX = 0;
            private float startOffsetY = 0;
            private float zoomAtStart = 0;

            {
                // A pinch starts from zoom 1 until the first touch records the board's real zoom.
                pinchStartZoom = 1;
            }

            @Override

            public void pan(InputEvent event, float x, float y, float deltaX, float deltaY) {
                // Panning has no effect at zoom 1.
                if (board.isZoomed())
                    board.pan(deltaX, deltaY);
            }

            public void touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // The zoom is recorded at every touch, so a pinch scales relative to it. Example:
                // zoom 1.5 with fingers moving from 200 to 300 apart gives 2.25.
                pinchStartZoom = board.getZoom();
                super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                // Ends the gesture so the next pinch records new start offsets.
                zooming = false;
            }

            @Override
            public void zoom(InputEvent event, float initialDistance, float distance) {
                float zoom = pinchStartZoom * distance / initialDistance;
                // The first zoom event of a pinch stores the offsets and zoom that the centering
                // jump is measured from.
                if (!zooming) {
                    zooming = true;
                    startOffsetX = board.getOffsetX();
                    startOffsetY = board.getOffsetY();
                    zoomAtStart = board.getZoom();
                }

                if (zoom > 3.0f)
                    zoom = 3.0f;

                // Zooming to or below 1 snaps back to zoom 1 and resets the offsets.
                if (zoom <= 1.0f) {
                    board.setZoom(1.0f);
                    board.resetOffsets();
                } else {
                    board.setZoom(zoom);
                    // Both offsets move by half the extra width, using the width for both axes.
                    // Example: width 600 going from zoom 1 to 2 adds -300 to each starting offset.
                    float centeringJump = -board.getWidth() * (zoom - zoomAtStart) / 2.0f;
                    board.setOffsetX(startOffsetX + centeringJump);
                    board.setOffsetY(startOffsetY + centeringJump);
                    board.invalidate();
                }

                super.zoom(event, initialDistance, distance);
            }
        });

        // Reached only when loading succeeded, because every failure path returned earlier.
        if(!Preferences.getInstance().isPro()){
            App.showInterstitial();
        }
        App.logLevelStart(file.nameWithoutExtension());

    }


    /**
     * Adds the message to the same root table the puzzle view would use, and puts that table on
     * the stage, since the constructor returns before it does.
     */
    private void showCorruptMessage(){
        final Label warning=new Label("It's awkward! This puzzle is corrupt."+
                "It may due to network connection issues or storage issues. Just try other puzzles in the list.",Assets.skin.get("black",LabelStyle.class));
        warning.setWrap(true);
        warning.setAlignment(Align.center);

        Button btnBack=new TextButton("Back", Assets.skin);
        btnBack.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                goBack();
            }
        });


        table.add(warning).expand().fill().pad(30).row();
        table.add(btnBack).size(100,35).pad(30);
        stage.addActor(table);
        table.setFillParent(true);


    }

    private void showWinDialog(){
        //显示通关Congratulation asset
        final Image winDialog = new Image(Assets.atlas.findRegion("win-dialog"));
        // Navigation from the reward callbacks is queued rather than run, so it happens only when
        // the player taps the dialog.
        final ArrayList<Runnable> pending = new ArrayList<Runnable>();
        Assets.game.register(new RewardListener.Callback() {
            @Override
            public void onComplete() {
                pending.add(new Runnable() {
                    @Override
                    public void run() {
                        replaceWith(new MenuScreen(getGame()));
                    }
                });
            }

            @Override
            public void onReward(int score) {
                pending.add(new Runnable() {
                    @Override
                    public void run() {
                        replaceWith(new UnlockedScreen(getGame()));
                    }
                });
            }
        });
        winDialog.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Only the first queued target runs: MenuScreen after onComplete or UnlockedScreen
                // after onReward. The queue is then cleared, so a later tap takes the next-puzzle
                // branch.
                if (pending.size() > 0) {
                    pending.get(0).run();
                    pending.clear();
                } else {
                    winDialog.remove();
                    int puzzleIndex = PuzzleLoader.indexOf(puzzleFile);
                    // Goes to the puzzle after this one, or to the completion screen after the last.
                    FileHandle next = PuzzleLoader.fileAt(puzzleIndex + 1);
                    replaceWith(next != null ? new PuzzleScreen(getGame(), next) : new CompletionScreen(getGame()));
                }
            }
        });
        float bgWidth = stage.getWidth();
        float bgHeight = stage.getHeight();
        float xratio = Gdx.graphics.getWidth()/bgWidth;
        float yratio = Gdx.graphics.getHeight()/bgHeight;
        // A height of bgWidth*xratio/yratio makes the dialog as tall as it is wide in screen
        // pixels. Example: a 720 by 1280 stage on a 1080 by 2400 screen gives ratios 1.5 and 1.875
        // and a height of 576, which is shown as 1080 by 1080.
        winDialog.setBounds(0, bgHeight * 0.12f, bgWidth, xratio * bgWidth / yratio);

        Image winBg=new Image(Assets.atlas.findRegion("win-effect"));
        winBg.setFillParent(true);
        // The effect image is added before the dialog so the dialog draws on top. It ignores
        // touches so taps reach the dialog.
        stage.addActor(winBg);

        stage.addActor(winDialog);
        // Unlike in the solved dialog, the scattered cells are not restored here.
        board.scatterCells();
        // 背景图渐渐显示，文字稍晚显示
        winBg.setColor(1, 1, 1, 0);
        winBg.setTouchable(Touchable.disabled);
        winBg.addAction(Actions.color(Color.WHITE, 1f));
        winDialog.setColor(1, 1, 1, 0);
        winDialog.addAction(Actions.color(Color.WHITE, 2f));
        // Reward count floats up after a delay and updates the star label
        if (!solved) {
            // A reveal-confirmed solve claims the reward at once. Otherwise the reward is recorded
            // as pending and a badge shows the RewardListener.getReward() amount.
            if (revealPending) {
                revealPending = false;
                Assets.game.claim(puzzleFile);
            } else {
                Assets.game.pending(puzzleFile);
                Actor rewardBadge = KeyboardDialog.buildCostTable("" + RewardListener.getReward());
                stage.addActor(rewardBadge);
                rewardBadge.setBounds(bgWidth/2f - 50, bgHeight * 0.2f, 200, 200);
                rewardBadge.setVisible(false);
                // The badge stays hidden for 2 seconds, then appears and updates the star label.
                // It rises 200 over 2 seconds, rises 50 more while fading over half a second, and
                // is removed.
                rewardBadge.addAction(Actions.delay(2, Actions.sequence(
                        Actions.visible(true),
                        Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                scoreLabel.setText(Assets.game.getStars() +"");
                            }
                        }),
                        Actions.moveBy(0, 200, 2),
                        Actions.parallel(
                                Actions.moveBy(0, 50, 0.5f),
                                Actions.fadeOut(0.5f)
                        ),
                        Actions.removeActor()
                )));
            }
        }
    }

    private void showSolvedDialog() {
        // No reward badge is shown here. Only a reveal-confirmed solve of a puzzle unsolved at
        // load claims the reward, at the end.
        Table dialog = new Table();
        dialog.setBackground(Assets.skin.getDrawable("dialog-green"));
        String puzzleTi=puzzle.getSource().getTitle();

        Image sta1=new Image(Assets.skin.getDrawable("star-orange"));
        Image sta2=new Image(Assets.skin.getDrawable("star-orange"));
        Image sta3=new Image(Assets.skin.getDrawable("star-orange"));
        Table staTb=new Table();
        staTb.add(sta1).size(64).pad(16);
        // The middle star is drawn larger than the two outer ones.
        staTb.add(sta2).size(96).pad(16);
        staTb.add(sta3).size(64).pad(16);

        Label topContent=new Label("Congratulations!",Assets.skin.get("my-title",LabelStyle.class));
        topContent.setAlignment(Align.center);
        Label midContent=new Label(puzzleTi+" was solved.", Assets.skin.get("white",LabelStyle.class));
        midContent.setWrap(true);
        Label homeCo=new Label("Back go home",Assets.skin.get("white",LabelStyle.class));
        Label shareCo=new Label("Share the result with friend",Assets.skin.get("white",LabelStyle.class));

        ImageButton nextImage=new ImageButton(Assets.skin.get("next-orange",ImageButtonStyle.class));
        ImageButton shareImage=new ImageButton(Assets.skin.get("share-orange",ImageButtonStyle.class));

        Table opTb=new Table();
        opTb.add(homeCo).width(500).pad(20);
        opTb.add(nextImage).size(70,80).expandX().center().pad(20).row();
        opTb.add(shareCo).width(500).pad(20);
        opTb.add(shareImage).size(70,80).expandX().center().pad(20).row();

        dialog.add(staTb).height(100).expandX().fillX().row();
        dialog.add(topContent).expandX().fillX().row();
        dialog.add(midContent).expandX().fillX().pad(20,20,0,20).row();
        dialog.add(opTb).expandX().fillX().row();
        nextImage.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                dialog.remove();
                goBack();
            }
        });

        shareImage.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // The screenshot is taken with the dialog still on the stage, and the screen is
                // left afterwards.
                Dialogs.saveScreenshot(stage);
                dialog.remove();
                goBack();
            }
        });


        float bgWidth = stage.getWidth();
        float bgHeight = stage.getHeight();
        float xratio = Gdx.graphics.getWidth()/bgWidth;
        float yratio = Gdx.graphics.getHeight()/bgHeight;

        float rateW=0.98f;
        // The margin dw is 1% of the width and is used for both x and y. The height is 70% of the
        // width. Example: width 720 gives dw 7.2, a dialog width of 705.6 and a height of 504.
        float dw=bgWidth*1.0f*(1-rateW)/2f;
        float rateH=0.7f;
        dialog.setBounds(dw, dw, rateW*bgWidth, bgWidth*rateH);



        Image winBg=new Image(Assets.atlas.findRegion("win-effect"));
        winBg.setFillParent(true);
        stage.addActor(winBg);

        stage.addActor(dialog);
        board.scatterCells();

        // Runs 2 seconds after the dialog appears. It returns the scattered cells to their places
        // and brings the board back to full alpha over half a second.
        Runnable run=new Runnable(){
            @Override
            public void run() {
                board.addAction(Actions.alpha(1,0.5f));
                board.restoreCellPositions();
            }
        };
        dialog.addAction(Actions.delay(2,Actions.run(run)));
        winBg.setColor(1, 1, 1, 0);
        winBg.setTouchable(Touchable.disabled);
        // Here the effect fades in over 1 second and then out over 2; in the win dialog it stays
        // on screen.
        winBg.addAction(Actions.sequence(Actions.color(Color.WHITE, 1f),Actions.fadeOut(2f)));
        dialog.setColor(1, 1, 1, 0);

        dialog.addAction(Actions.color(Color.WHITE, 2f));

        if (!solved) {
            if (revealPending) {
                revealPending = false;
                Assets.game.claim(puzzleFile);
            }
        }
    }

    @Override
    public void hide(){
        super.hide();
        Gdx.app.log("play","hide");
        // hide and pause both write progress only while it is marked unsaved.
        if(!saved){
            saveProgress();
        }
    }

    @Override
    public void pause(){
        super.pause();
        Gdx.app.log("play","pause");
        if(!saved){
            saveProgress();
        }
    }
    @Override
    public void resume(){
        super.resume();
    }

    private void saveProgress(){
        try {
            // A puzzle that was solved at load is never written here.
            if(!solved){
                if(saveFile!=null && saveFile.exists() && puzzle != null) {
                    Gdx.app.log("paly","save:"+saveFile);
                    // checkSolved is called before writing; its return value is not used.
                    puzzle.getSource().checkSolved();
                    PuzzleIO.save(puzzle.getSource(), saveFile);
                    // saved is set only after the write succeeds, so after an IOException the next
                    // hide or pause tries again.
                    saved=true;
                }
            }
        }catch (IOException e){
            e.printStackTrace();
        }
    }
}
