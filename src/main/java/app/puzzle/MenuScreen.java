/*
 * Builds the main menu. An orange title block holds a mascot image, and three slogan labels slide
 * in one after another. Below them are Play, Like and Share buttons over a row of small icon
 * buttons. Play and Share push a level-select screen, Like and the rate prompt go through
 * navigateTo, and the shop icon pushes a purchase screen. The started flag makes only the first
 * show check the preferences for a rate prompt.
 */
package app.puzzle;

import app.core.App;
import app.core.Assets;
import app.core.Preferences;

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

public class MenuScreen extends BaseScreen {

	/**
	 * Set on the first show, so that coming back to the menu later does not check the rate prompt
	 * again.
	 */
	private boolean started = false;

	public MenuScreen(final App game) {
		super(game);

		setBackground(Assets.skin.getColor("blue-bright"));

		Table root = new Table();
		root.setFillParent(true);
		stage.addActor(root);

		// Styles
		TextButton.TextButtonStyle buttonStyle = Assets.skin.get("blue", TextButton.TextButtonStyle.class);

		Table titleContainer = new Table();
		titleContainer.setBackground(Assets.skin.newDrawable("white", Assets.skin.getColor("orange-main")));

		Label.LabelStyle titleStyle = Assets.skin.get("white", Label.LabelStyle.class);

		// Top
		Label appTitle = new Label("Crossword", titleStyle);
		titleContainer.add(appTitle).expand().fill().pad(10);
		appTitle.setFontScale(2.5f);

		Label freeLabel = new Label("Free Collection", Assets.skin.get("my-title", Label.LabelStyle.class));
		Label offlineTitle = new Label("Offline", Assets.skin.get("my-title", Label.LabelStyle.class));
		Label unlimitedTitle = new Label("Unlimited", Assets.skin.get("my-title", Label.LabelStyle.class));
		Label free1000Title = new Label("Free 1000+", Assets.skin.get("my-title", Label.LabelStyle.class));

		offlineTitle.setFontScale(.75f);
		unlimitedTitle.setFontScale(.75f);
		free1000Title.setFontScale(.75f);

		// Content table containing the other components
		Table contentTable = new Table();
		// The empty first column is a 40-unit spacer on the left, and the content table takes the
		// rest of the width.
		root.add().width(40).expandY().fillY().right().pad(40,40,40,0);
		root.add(contentTable).expand().fill().left();



		contentTable.add(titleContainer).size(550,120).left().top().pad(120, 0, 40, 40).row();
		contentTable.add(freeLabel).left().top().pad(0,0,0,40).row();
		contentTable.add().height(50).left().top().pad(0,0,0,40).row();
		contentTable.add(offlineTitle).left().top().pad(0,0,0,40).row();
		contentTable.add(unlimitedTitle).left().top().pad(0,0,0,40).row();
		contentTable.add(free1000Title).left().top().pad(0,0,0,40).row();
		contentTable.add().height(50).left().top().pad(0,0,0,40).row();
		final TextButton playButton = new TextButton("Play", buttonStyle);
		final Image cwmImage = new Image(Assets.skin.getRegion("crosswordman-transparent"));
		titleContainer.addActor(cwmImage);
		// 780/3 is integer division giving 260, so with the default virtual width of 768 the image
		// sits at x 508 in the title block's own coordinates, at its bottom edge.
		cwmImage.setBounds(stage.getWidth() - 780/3, 0, 128, 128);


		contentTable.add(playButton).size(280, 90).expandX().left().padTop(40).row();		
		playButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				// Calls pushScreen directly, so unlike navigateTo it does not first check that
				// this menu is the current screen.
				game.pushScreen(new LevelSelectScreen(game));
			}
		});

		final TextButton likeButton = new TextButton("Like", buttonStyle);
		final TextButton shareButton = new TextButton("Share", buttonStyle);

		// Each listener is shared by a text button and its small icon in the bottom row, so both
		// controls open the same screen.
		ClickListener shareListener = new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				game.pushScreen(new LevelSelectScreen(game, true));
			}
		};
		shareButton.addListener(shareListener);

		ClickListener likeListener = new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				navigateTo(new RateScreen(getGame()));
			}
		};
		likeButton.addListener(likeListener);

		ClickListener storeListener = new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				game.pushScreen(new PurchaseScreen(game));
			}
		};


		Table bottomTable = new Table();
		// Bottom vertical container
		contentTable.add(likeButton).size(280, 90).expandX().left().padTop(20).row();
		contentTable.add(shareButton).size(280, 90).expandX().left().padTop(20).row();
		// This empty expanding row takes up the spare height, which pushes the icon row toward the
		// bottom.
		contentTable.add().expand().fillY().row();
		contentTable.add(bottomTable).height(100).expandX().left().pad(30,0,130,100).row();


		// The delays, each plus 0.15, are 0.65, 1.65 and 2.65 seconds. So the labels appear one
		// second apart in the order Offline, Unlimited, Free 1000+, whatever order these calls are
		// in.
		slideIn(free1000Title, 2.5f);
		slideIn(offlineTitle, 0.5f);
		slideIn(unlimitedTitle, 1.5f);

		ImageButton settings = new ImageButton(Assets.skin.get("settings-small", ImageButton.ImageButtonStyle.class));
		ImageButton like = new ImageButton(Assets.skin.get("like-small", ImageButton.ImageButtonStyle.class));
		ImageButton share = new ImageButton(Assets.skin.get("share-small", ImageButton.ImageButtonStyle.class));
		ImageButton store = new ImageButton(Assets.skin.get("shop-small", ImageButton.ImageButtonStyle.class));

		bottomTable.add(like).size(80).pad(16, 2, 16, 16);
		bottomTable.add(share).size(80).pad(16);
		bottomTable.add(store).size(80).pad(16);

		share.addListener(shareListener);
		like.addListener(likeListener);
		store.addListener(storeListener);

	}

	// Hides the actor, then after the delay shows it sliding in from the right
	private void slideIn(Actor a, float delay) {
		a.setVisible(false);
		// The instant moveBy shifts the hidden actor 400 units right, then it becomes visible and
		// slides back over 0.5 s with pow2 easing. It ends where it started.
		a.addAction(Actions.delay(delay + 0.15f, Actions.sequence(Actions.moveBy(400, 0), Actions.visible(true), Actions.moveBy(-400, 0, 0.5f, Interpolation.pow2))));
	}

	@Override
	public void show() {
		super.show();

		// Only the first show can raise the prompt. navigateTo pushes it only while this menu is
		// the current screen.
		if (!started) {
			started = true;

			// Put a rating prompt up to the user
			if (Preferences.getInstance().shouldShowRatePrompt()) {
				navigateTo(new RateScreen(getGame()));
			}
		}
	}



}
