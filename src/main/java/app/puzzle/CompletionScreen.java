/*
 * Builds a fixed screen shown once every puzzle is finished. It has a dark header row with a back
 * arrow, a large wrapped congratulation label and an OK button. Both buttons call goBack, so the
 * screen removes itself from the stack only while it is the screen being shown.
 */
package app.puzzle;

import app.core.App;
import app.core.Assets;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;

public class CompletionScreen extends BaseScreen {

    public CompletionScreen(final App game) {
        super(game);

        // Every color, drawable and style named here must exist in the skin, because a skin lookup
        // for a missing name throws during construction.
        setBackground(Assets.skin.getColor("blue-bright"));

        // Root-level table
        Table mainLayout = new Table();
        mainLayout.setFillParent(true);
        stage.addActor(mainLayout);

        // Header at the top
        Table headerRow = new Table();
        headerRow.setBackground(Assets.skin.getDrawable("pixel-blue-dark"));
        // expand together with top keeps the 100-unit header at the top of the fill-parent table
        // instead of centering it in its cell.
        mainLayout.add(headerRow).expand().fillX().top().height(100).row();
        final ImageButton backButton = new ImageButton(Assets.skin.get("navi-left", ImageButton.ImageButtonStyle.class));
        headerRow.add(backButton).size(75, 80).expandX().left().pad(10);
        backButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                goBack();
            }
        });

        // Other components
        Label.LabelStyle bigLabelStyle = Assets.skin.get("orange", Label.LabelStyle.class);
        TextButton.TextButtonStyle buttonStyle = Assets.skin.get("blue", TextButton.TextButtonStyle.class);
        Label congratsTitle = new Label("Congratulations!\nAll puzzles finished!", bigLabelStyle);
        // Scale 2 doubles the style's font, and wrapping lets the two-line text break inside the
        // cell's width minus its 20-unit padding.
        congratsTitle.setFontScale(2);
        congratsTitle.setWrap(true);
        congratsTitle.setAlignment(Align.center);

        final TextButton okButton = new TextButton("OK", buttonStyle);
        okButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                goBack();
            }
        });

        mainLayout.add(congratsTitle).expand().fill().pad(20).row();
        mainLayout.add(okButton).size(280, 120).expand();
    }
}
