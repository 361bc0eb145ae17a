/*
 * Builds a scrollable grid of numbered level buttons, four per row, under a header with a back
 * button. Each level index below the unlocked count from Assets.game gets a listener that opens a
 * PackListScreen for the "pack/p<i>" folder, passing along the stored reveal flag. Completed
 * levels show as checked buttons, unlocked unfinished ones get a progress bar stacked over the
 * button, and locked ones are disabled with no listener.
 */
package app.puzzle;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.ImageTextButton;
import com.badlogic.gdx.scenes.scene2d.ui.ProgressBar;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import app.core.App;
import app.core.Assets;

public class LevelSelectScreen extends BaseScreen
{
	/**
	 * Passed to each PackListScreen opened from this grid; the one-argument constructor sets it
	 * false.
	 */
	private boolean revealed;

	public LevelSelectScreen(final App game)
	{
		this(game, false);
	}

	public LevelSelectScreen(final App game, boolean reveal)
	{
		super(game);

		this.revealed = reveal;
		setBackground(Assets.skin.getColor("blue-bright"));

		Table root = new Table();
		root.setFillParent(true);

		stage.addActor(root);

		// header
		Table header = new Table();
		header.setBackground(Assets.skin.getDrawable("pixel-blue-middle"));
		root.add(header).expandX().fillX().height(100).row();

		ImageButton backButton = new ImageButton(Assets.skin.get("navi-left", ImageButton.ImageButtonStyle.class));
		header.add(backButton).size(75, 80).expandX().left().pad(10);

		backButton.addListener(new ClickListener()
		{
			public void clicked(InputEvent event, float x, float y)
			{
				goBack();
			}
		});

		ScrollPane levelScrollPane = buildLevelList();
		root.add(levelScrollPane).expand().fillX();
	}

	private ScrollPane buildLevelList()
	{
		Table table = new Table();
		ScrollPane scrollPane = new ScrollPane(table);
		// Fixed number of buttons; index i runs 0 to 262 and is shown as i + 1.
		int LEVELSTOTAL = 263;
		final int unlockedCount = Assets.game.getUnlockedLevelCount();

		for (int i = 0; i < LEVELSTOTAL; i++)
		{
			final String pack = "p" + i;

			// Levels unlock in order: a count of 0 disables every button, a count of 263 or more
			// enables them all.
			final boolean enabled = (i < unlockedCount);
			// Completion is only queried for unlocked levels; locked ones count as not completed.
			final boolean completed = (enabled ? Assets.game.isLevelCompleted(i) : false);
			final int level = i + 1;

			ImageTextButton b = new ImageTextButton("" + level, Assets.skin.get("LevelButton", ImageTextButton.ImageTextButtonStyle.class));

			if (enabled)
			{
				b.setDisabled(false);
				b.addListener(new ClickListener()
				{
					public void clicked(InputEvent event, float x, float y)
					{
						getGame().replaceScreen(new PackListScreen(getGame(), Gdx.files.internal("pack/" + pack), revealed));
					}
				});

				if (completed)
				{
					b.setChecked(true);
					table.add(b).size(128).pad(24);
				}
				else
				{
					float percent = Assets.game.getLevelProgress(i);

					// completion check
					ProgressBar pb = new ProgressBar(0, 100, 1, false, Assets.skin.get("pixel", ProgressBar.ProgressBarStyle.class));
					// Progress is treated as a fraction, so 0.25 sets the 0–100 bar to 25.
					pb.setValue(percent * 100);

					Table pct = new Table();
					pct.add(pb).width(64).expandY().bottom().pad(20);

					// Stacking keeps the bar and button in one 128-pixel cell, so each row still
					// holds four cells.
					table.stack(b, pct).size(128).pad(24);
				}
			}
			else
			{
				b.setDisabled(true);
				table.add(b).size(128).pad(24);
			}

			// next row
			if (i % 4 == 3)
			{
				// Rows close after indices 3, 7, 11 and so on; the last row holds 263 mod 4 = 3
				// buttons.
				table.row();
			}
		}
		

	

		return scrollPane;
	}

}
