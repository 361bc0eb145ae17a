/*
 * Shows a congratulation screen after new puzzles are unlocked. A header back button and a large
 * OK button both return through goBack, and the screen keeps no state of its own.
 */
package app.puzzle;

import app.core.App;
import app.core.Assets;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;

public class UnlockedScreen extends BaseScreen {
    public UnlockedScreen(App game) {
        super(game);

        this.setBackground(Assets.skin.getColor("blue-bright"));

        Table table = new Table();
        table.setFillParent(true);
        stage.addActor(table);

        {   // header
            Table header = new Table();
            header.setBackground(Assets.skin.getDrawable("pixel-blue-dark"));
            // The header cell expands and keeps its content at the top at a fixed height of 100;
            // the rows below share the rest of the space.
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

        Label.LabelStyle labelStyle = Assets.skin.get("orange", Label.LabelStyle.class);
        TextButton.TextButtonStyle okStyle = Assets.skin.get("blue", TextButton.TextButtonStyle.class);

        Label label = new Label("Congratulations!\nNew puzzles unlocked!", labelStyle);
        // The label's font scale of 2.0 doubles the orange style's text size; wrapping and centre
        // alignment keep both lines inside the padded cell.
        label.setFontScale(2.0f);
        label.setWrap(true);
        label.setAlignment(Align.center);

        Button okBtn = new TextButton("OK", okStyle);
        okBtn.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                goBack();
            }
        });

        table.add(label).expand().fill().pad(20).row();
        // The button's cell also expands, so the label and the OK button split the remaining
        // height between them, while the button stays at 280 by 120.
        table.add(okBtn).size(280, 120).expand();
    }
}
