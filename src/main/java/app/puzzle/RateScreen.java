/*
 * Shows a rating prompt: a header with a back button, and a dialog with five stars, a message and
 * Rate and Later buttons, which slides up from below the screen. Rate opens the store through
 * App.rateApp and marks the app as rated in Preferences. Later records a decline. Both, like the
 * back button, leave through goBack.
 */
package app.puzzle;

import app.core.App;
import app.core.Assets;
import app.core.Preferences;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Widget;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;

public class RateScreen extends BaseScreen {
    public RateScreen(App game) {
        super(game);

        this.setBackground(Assets.skin.getColor("blue-dark"));

        Table table = new Table();
        table.setFillParent(true);
        stage.addActor(table);


        {   // header
            Table header = new Table();
            header.setBackground(Assets.skin.getDrawable("pixel-blue-middle"));
            table.add(header).expand().fillX().top().height(100).row();

            Button back = new ImageButton(Assets.skin.get("navi-left", ImageButton.ImageButtonStyle.class));
            header.add(back).size(75, 80).expandX().left().pad(10);
            back.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    goBack();
                }
            });
        }

        // The dialog is added straight to the stage, not into the layout table, so its size and
        // position are set by hand in buildDialog.
        Table dialog = buildDialog();
        stage.addActor(dialog);
    }

    private Table buildDialog() {
        Table dialog = new Table();

        Label.LabelStyle labelStyle = Assets.skin.get("white", Label.LabelStyle.class);
        TextButton.TextButtonStyle buttonStyle = Assets.skin.get("blue", TextButton.TextButtonStyle.class);
        TextButton rateBtn = new TextButton("Rate", buttonStyle);
        TextButton laterBtn = new TextButton("Later", buttonStyle);

        Label label = new Label("We like your ideas.If you like our game, please give us a rating and review in the store. Thank you very much! (The rate button will direct you to our store review page.)", labelStyle);
        label.setAlignment(Align.center);
        label.setWrap(true);

        {
            // The background image fills the dialog and is added as a plain child, not a cell, so
            // it sits behind all the table rows.
            Widget background = new Image(Assets.skin.getDrawable("dialog-green"));
            background.setFillParent(true);
            dialog.addActor(background);
        }

        Table starsTable = new Table();

        // The scales mirror around the centre star. With the origin at the bottom, each star grows
        // upward from a shared baseline.
        float[] starScales = new float[] { 1f, 1.45f, 2f, 1.45f, 1f };

        for (int i = 0; i < 5; i++) {
            Image star = new Image(Assets.skin.getDrawable("star-orange"));
            star.setOrigin(Align.bottom);
            star.setScale(starScales[i]);
            // Scale only changes how a star is drawn, not its layout size, so the larger stars
            // draw beyond their 80-pixel cells.
            starsTable.add(star).size(80).center().bottom().pad(5);
        }

        Table btnTable = new Table();

        btnTable.add(rateBtn).size(200, 100).pad(10);
        btnTable.add(laterBtn).size(200, 100).pad(10);

        dialog.add(starsTable).expandX().fillX().pad(50,50,10,50).row();
        dialog.add(label).expand().fill().pad(10,50,10,50).row();
        dialog.add(btnTable).expandX().fillX().pad(10,10, 75,10).row();

        rateBtn.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                App.rateApp();
                // markRated comes after rateApp, so the app is recorded as rated even though the
                // store page is only opened.
                Preferences.getInstance().markRated();
                goBack();
            }

        });

        laterBtn.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                Preferences.getInstance().recordRateDeclined();
                goBack();
            }
        });

        // Place below the screen and slide in
        {
            float width = getStage().getWidth();
            float height = getStage().getHeight();

            // The dialog is a square 0.8 times the stage width, and x of 0.1 times the width
            // centres it. With a width of 480, the side is 384 and x is 48. It starts at y -307.2,
            // so only its top 76.8 pixels show.
            dialog.setSize(0.8f * width, 0.8f * width);
            dialog.setPosition(0.1f * width, - 0.64f * width);

            // Over one second, with fast-then-slow easing, the dialog rises to 0.3 of the stage
            // height. With a height of 800, it ends at y 240.
            dialog.addAction(Actions.moveTo(0.1f * width, 0.3f * height, 1, Interpolation.fastSlow));
        }

        return dialog;
    }
}
