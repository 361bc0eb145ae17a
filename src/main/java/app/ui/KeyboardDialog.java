/*
 * Shows a two-column hint menu: a Reveal column whose Word, Letter and Puzzle buttons spend stars,
 * and a Share column whose Like, Image, Link and WatchAD buttons hand off to sharing or earn
 * stars. Star balances live in Assets.game. A reveal click checks canReveal, consumes the reveal,
 * floats a star-cost label above the button and then notifies the KeyboardListener given to
 * setListener. When the mode forbids reveals or stars run short, the click opens a message dialog
 * or a hint dialog instead. Ad rewards arrive through a platform callback and are applied on the
 * render thread.
 */
package app.ui;

import app.core.App;
import app.core.Assets;
import app.core.PlatformCallbacks;
import app.puzzle.BaseScreen;
import app.puzzle.PurchaseScreen;

import app.game.RewardListener;
import app.game.RewardListener.RevealType;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;

/**
 * The Table itself holds the content row, and a fill-parent overlay table added as a child carries
 * the close button in its top-right corner.
 */
public class KeyboardDialog extends Table {
    /**
     * Kept as a field because the ad reward path floats its gain label from this button after the
     * callback returns.
     */
    private TextButton watchAdButton;
    /**
     * Optional; every use checks for null, so clicks still spend stars and animate when no
     * listener is set.
     */
    private KeyboardListener listener;

    /**
     * revealMode is captured by the reveal click handlers; under NO_REVEAL they show the help
     * notice without touching stars.
     */
    public KeyboardDialog(final Game revealMode) {
        // One white region serves as both the horizontal rule under each column title and the
        // vertical line between the columns.
        final TextureRegionDrawable divider = new TextureRegionDrawable(Assets.skin.getRegion("white"));
        setName("table_menu");
        setBackground(Assets.skin.getDrawable("dialog-green"));

        TextButton.TextButtonStyle ts = Assets.skin.get("blue", TextButton.TextButtonStyle.class);
        Label.LabelStyle buttonCaptionStyle = Assets.skin.get("white", Label.LabelStyle.class);
        Label labelReveal = new Label("Reveal", buttonCaptionStyle);

        TextButton wordButton = new TextButton("Word", ts);
        TextButton letterButton = new TextButton("Letter", ts);
        TextButton puzzleButton = new TextButton("Puzzle", ts);
        Label labelShare = new Label("Share", buttonCaptionStyle);

        TextButton imageButton = new TextButton("Image", ts);
        TextButton linkButton = new TextButton("Link", ts);
        TextButton likeButton = new TextButton("Like", ts);
        watchAdButton = new TextButton("WatchAD", ts);

        ImageButton closeButton = new ImageButton(Assets.skin.get("clear", ImageButton.ImageButtonStyle.class));

        imageButton.getLabel().setFontScale(0.75f);
        puzzleButton.getLabel().setFontScale(0.75f);
        letterButton.getLabel().setFontScale(0.75f);
        wordButton.getLabel().setFontScale(0.75f);
        linkButton.getLabel().setFontScale(0.75f);
        likeButton.getLabel().setFontScale(0.75f);
        watchAdButton.getLabel().setFontScale(0.75f);

        Table tableReveal = new Table();
        Table tableShare = new Table();

        tableReveal.add(labelReveal).colspan(2).size(120, 28).left().pad(4, 20, 0, 10).row();
        tableReveal.add(new Image(divider)).colspan(2).height(0.5f).expandX().fillX().left().pad(2, 10, 2, 2).row();
        // Costs are negated before display so reveal rows read with a minus sign, while the share
        // and ad rows show their rewards as gains.
        tableReveal.add(buildCostRow(-RewardListener.wordCost())).right();
        tableReveal.add(wordButton).size(150, 50).pad(8, 0, 8, 8).row();

        tableReveal.add(buildCostRow(-RewardListener.letterCost())).right();
        tableReveal.add(letterButton).size(150, 50).pad(8, 0, 8, 8).row();

        tableReveal.add(buildCostRow(-RewardListener.puzzleCost())).right();
        tableReveal.add(puzzleButton).size(150, 50).pad(8, 0, 8, 8).row();

        tableShare.add(labelShare).colspan(2).size(120, 28).left().pad(4, 20, 0, 10).row();
        tableShare.add(new Image(divider)).colspan(2).height(0.5f).expandX().fillX().left().pad(2, 2, 2, 10).row();

        // An empty cell the size of the cost column keeps Like and Image aligned with the rows
        // that have a star label.
        tableShare.add().size(24, 28);
        tableShare.add(likeButton).size(150, 50).pad(8, 0, 8, 8).row();

        tableShare.add().size(24, 28);
        tableShare.add(imageButton).size(150, 50).pad(8, 0, 8, 8).row();

        tableShare.add(buildCostRow(RewardListener.shareReward())).right();
        tableShare.add(linkButton).size(150, 50).pad(8, 0, 8, 8).row();

        tableShare.add(buildCostRow(RewardListener.adReward())).right();
        tableShare.add(watchAdButton).size(150, 50).pad(8, 0, 8, 8).row();

        Image verticalLine = new Image(divider);

        add(tableReveal).expand().fill();
        add(verticalLine).width(0.5f).expandY().fill().pad(2, 2, 20, 2);
        add(tableShare).expand().fill();


        likeButton.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                if (listener != null)
                    listener.onLike();
            }
        });

        imageButton.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                if (listener != null)
                    listener.onImage();
            }
        });

        wordButton.addListener(new ClickListener() {

            public void clicked(InputEvent event, float x, float y) {
                if (revealMode != Game.NO_REVEAL) {
                    // canReveal is checked before consumeReveal, so a click without enough stars
                    // spends nothing and opens the buy-or-watch dialog.
                    if (Assets.game.canReveal(RevealType.REVEAL_WORD)) {
                        Assets.game.consumeReveal(RevealType.REVEAL_WORD);
                        // gain is false, so floatCost negates the positive cost: a cost of 20
                        // floats as -20.
                        floatCost(wordButton, RewardListener.wordCost(), false);
                        if (listener != null)
                            listener.onWord();
                    } else
                        showNotEnoughStars();
                } else {
                    showHelpNotice();
                }
            }
        });

        letterButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (revealMode != Game.NO_REVEAL) {
                    if (Assets.game.canReveal(RevealType.REVEAL_LETTER)) {
                        Assets.game.consumeReveal(RevealType.REVEAL_LETTER);
                        floatCost(letterButton, RewardListener.letterCost(), false);

                        if (listener != null)
                            listener.onLetter();
                    } else
                        showNotEnoughStars();
                } else {
                    showHelpNotice();
                }
            }
        });

        puzzleButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (revealMode != Game.NO_REVEAL) {
                    if (Assets.game.canReveal(RevealType.REVEAL_ALL)) {
                        Assets.game.consumeReveal(RevealType.REVEAL_ALL);
                        floatCost(puzzleButton, RewardListener.puzzleCost(), false);


                        if (listener != null)
                            listener.onPuzzle();
                        // Only a full-puzzle reveal closes the menu; word and letter reveals leave
                        // it open for more hints.
                        dismiss();

                    } else
                        showNotEnoughStars();
                } else {
                    showHelpNotice();
                }

            }
        });

        closeButton.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                dismiss();
            }
        });

        linkButton.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                // The share reward is granted as soon as the button is clicked, before
                // App.shareApp runs.
                Assets.game.grantShareReward();
                App.shareApp();
                floatCost(linkButton, RewardListener.shareReward(), true);
            }
        });

        watchAdButton.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                watchAd();
            }
        });

        Table tableRoot = new Table();
        // expand with top and right pins the 52-unit close button to the dialog's top-right
        // corner, 12 units in from each edge.
        tableRoot.add(closeButton).size(52).expand().top().right().pad(12);
        tableRoot.setFillParent(true);
        addActor(tableRoot);
    }

    /**
     * Adds a plus sign only to positive amounts, since negatives already carry their minus: 200
     * gives +200, -30 gives -30 and 0 gives 0.
     */
    private Table buildCostRow(int amount) {

        return buildCostTable((amount > 0 ? "+" : "") + amount);
    }

    /**
     * Public so other code can reuse the star-icon-and-number row; the caption label is named
     * coin, which lets callers look it up by name.
     */
    public static Table buildCostTable(String caption) {

        Table table = new Table();

        table.add(new Image(Assets.skin.getDrawable("star-orange"))).size(40).padRight(5);

        Label label = new Label(caption, Assets.skin.get("white-small", Label.LabelStyle.class));
        label.setAlignment(Align.center);
        label.setName("coin");
        table.add(label).expandY().center();

        return table;
    }

    /**
     * Floats a new cost row from the given actor's position within the same parent. When gain is
     * false the amount is negated, so callers pass costs as positive numbers. If the actor has no
     * parent, the row is never attached and so never animates.
     */
    private void floatCost(final Actor aroundActor, final int amount, boolean gain) {


        final Actor starActor = buildCostRow(gain ? amount : -amount);
        if (aroundActor.getParent() != null) {
            aroundActor.getParent().addActor(starActor);
            starActor.setPosition(aroundActor.getX(), aroundActor.getY());
        }

        // The row climbs 100 units over 1 second, then climbs 50 more while fading over half a
        // second; onStarsChanged fires as that second phase starts, and the row removes itself at
        // the end.
        starActor.addAction(Actions.sequence(Actions.moveBy(0, 100, 1), Actions.parallel(Actions.moveBy(0, 50, 0.5f), Actions.run(new Runnable() {
            @Override
            public void run() {
                if (listener != null)
                    listener.onStarsChanged();
            }
        }), Actions.fadeOut(0.5f)), Actions.removeActor()));
    }

    private void showNotEnoughStars() {
        // Added to this menu rather than to the stage, so the dialog's fixed bounds are relative
        // to the menu.
        Table notEnoughStarsMessage = Dialogs.createNotEnoughStarsDialog(new Dialogs.HintDialogListener() {
            @Override
            public void onBuy() {
                ((BaseScreen) App.instance.getScreen()).navigateTo(new PurchaseScreen(App.instance));
            }

            @Override
            public void onWatchAd() {
                watchAd();
            }

        });
        this.addActor(notEnoughStarsMessage);
    }

    private void showHelpNotice() {
        Table messageDialog = Dialogs.createMessageDialog("You are playing a crossword from your friends and to make it fair, you can ask help from him or her rather than from the APP.");
        // Unlike the hint dialog, this one goes on the stage, so the menu must be on a stage when
        // a reveal is clicked.
        this.getStage().addActor(messageDialog);
    }

    private void watchAd() {

        // postRunnable moves each outcome onto the libGDX render thread, where the stage changes
        // and reward granting happen, whichever thread the platform calls onResult on.
        App.showRewarded(new PlatformCallbacks.RewardCallback() {
            @Override
            public void onResult(boolean success) {
                if (success) {
                    Gdx.app.postRunnable(new Runnable() {
                        @Override
                        public void run() {
                            Table messageDialog = Dialogs.createMessageDialog("You have got extra 200 stars!");
                            getStage().addActor(messageDialog);
                            // The listener hears onStarsChanged now, and again when the floating
                            // reward row starts to fade.
                            Assets.game.grantAdReward();
                            floatCost(watchAdButton, RewardListener.adReward(), true);
                            if (listener != null)
                                listener.onStarsChanged();
                        }
                    });
                } else {
                    Gdx.app.postRunnable(new Runnable() {
                        @Override
                        public void run() {
                            Table messageDialog = Dialogs.createMessageDialog("Your AD task failed. Please try later.");
                            getStage().addActor(messageDialog);
                        }
                    });
                }
            }
        });
    }


    public void dismiss() {
        // Slides the menu down by its height plus 16 with a bounce over 1 second, then removes it;
        // a menu 300 high moves by -316.
        addAction(Actions.sequence(Actions.moveBy(0, -getHeight() - 16, 1, Interpolation.bounceOut), Actions.removeActor()));
    }

    public void setListener(KeyboardListener listener) {
        this.listener = listener;
    }
}
