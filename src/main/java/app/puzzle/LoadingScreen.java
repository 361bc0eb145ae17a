/*
 * Queues a texture atlas and the menu skin on the given AssetManager, then advances loading on
 * each render call and draws a progress bar while it runs. Once loading finishes, from the third
 * frame on, it stores both assets in Assets and replaces itself with MenuScreen. If the game is
 * ready and its root directory exists, it also pushes a PuzzleScreen for that directory.
 */
package app.puzzle;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer.ShapeType;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;

import app.core.App;
import app.core.Assets;
import app.ui.Game;

public class LoadingScreen extends BaseScreen
{
	private AssetManager assets;
	/**
	 * Counts render calls: frame 1 creates the ShapeRenderer, and drawing or switching starts at
	 * frame 2, so the renderer already exists.
	 */
	private int frame = 0;
	private ShapeRenderer shapes;
	private final Color barColor = new Color(0x4048ccff);

	public LoadingScreen(App game, AssetManager assets)
	{
		super(game);
		this.assets = assets;
		assets.load("data/extra/extra.atlas", TextureAtlas.class);

		// Load the skin used by the menus.
		assets.load("cwmskin/cwmskin.json", Skin.class);
	}

	@Override
	public void show()
	{
	}

	@Override
	public void hide()
	{
	}

	@Override
	public void dispose()
	{
		super.dispose();
		// shapes stays null if the screen is disposed before the second render call.
		if (shapes != null)
			shapes.dispose();
	}

	@Override
	public void render(float delta)
	{
		super.render(delta);

		if (frame == 1)
		{
			shapes = new ShapeRenderer();
		}

		boolean loaded = assets.update();

		// only draw if we're not ready to move onto the main screen
		if (frame > 1 && !loaded)
		{
			// Width is 80% of the smaller stage side; on an 800x480 stage that is 384, placed at x
			// = 208, y = 144.
			int progressWidth = (int) Math.min(getStage().getHeight() * 0.8f, getStage().getWidth() * 0.8);
			int progressX = (int) (getStage().getWidth() / 2.0f - progressWidth / 2.0f);
			int progressY = (int) (getStage().getHeight() * 0.3f);
			int w = (int) (progressWidth * assets.getProgress());
			shapes.setColor(barColor);
			shapes.setProjectionMatrix(getStage().getCamera().combined);
			shapes.begin(ShapeType.Line);
			shapes.rect(progressX, progressY, progressWidth, 20);
			shapes.end();

			shapes.begin(ShapeType.Filled);
			// The fill is inset 5 px left and 6 px up inside the 20-px outline; width minus 11 is
			// clamped at 0, so low progress draws no fill instead of a negative rect.
			shapes.rect(progressX + 5, progressY + 6, Math.max(w - 11, 0), 9);
			shapes.end();
		}

		// if we're loaded...
		if (frame > 1 && loaded)
		{
			// Both assets go into Assets before any menu screen is built, since screens read
			// Assets.skin in their constructors.
			Assets.atlas = assets.get("data/extra/extra.atlas");

			Assets.skin = assets.get("cwmskin/cwmskin.json");

			getGame().replaceScreen(new MenuScreen(getGame()));

			if (getGame().isReady() && (getGame().getRootDir() != null) && getGame().getRootDir().exists())
			{
				FileHandle f = getGame().getRootDir();

				Game revealMode = Game.NO_REVEAL;
				// show the PuzzleScreen...

				PuzzleScreen ps = new PuzzleScreen(getGame(), f, revealMode,true);
				// The menu replacement happens first, then the puzzle for the root directory is
				// pushed after it.
				getGame().pushScreen(ps);
			}
		}

		frame++;
	}
}
