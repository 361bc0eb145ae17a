/*
 * Lists the files of a pack folder as clickable cards in a three-wide grid that scrolls only
 * vertically, under a header with a back button. Each file over 32 bytes whose name does not end
 * in "-WashingtonPost" is read up front with PuzzleIO. Its completion picks the thumbnail art and
 * fills a progress bar, and its title labels the card. A click replaces this screen with a print
 * preview of the already-read puzzle in reveal mode, or otherwise with a PuzzleScreen for the
 * resolved file.
 */
package app.puzzle;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ProgressBar;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import java.io.DataInputStream;
import java.io.IOException;

import app.core.App;
import app.core.Assets;
import app.io.PuzzleIO;
import app.io.PuzzleLoader;
import puzzle.CrosswordPuzzle;

public class PackListScreen extends BaseScreen
{
	/**
	 * Cell count of this grid decides where rows break in addPackCards.
	 */
	private Table packGrid = new Table();
	private boolean revealMode;

	public PackListScreen(final App game, FileHandle p)
	{
		this(game, p, false);
	}

	public PackListScreen(final App game, FileHandle p, boolean reveal)
	{
		super(game);

		revealMode = reveal;
		Table root = new Table();
		root.setFillParent(true);

		stage.addActor(root);

		// header
		Table header = new Table();

		setBackground(Assets.skin.getColor("blue-dark"));
		header.setBackground(Assets.skin.getDrawable("pixel-blue-bright"));
		root.add(header).expandX().fillX().height(100).row();

		// back button
		ImageButton backButton = new ImageButton(Assets.skin.get("navi-left", ImageButton.ImageButtonStyle.class));
		header.add(backButton).size(75, 80).expandX().left().pad(10);
		backButton.addListener(new ClickListener()
		{
			public void clicked(InputEvent event, float x, float y)
			{
				goBack();
			}
		});

		addPackCards(p.list());

		ScrollPane scrollPane = new ScrollPane(packGrid);
		scrollPane.setScrollbarsVisible(false);
		// Horizontal scrolling is off and vertical is kept, so the three-wide grid only moves up
		// and down.
		scrollPane.setScrollingDisabled(true, false);
		root.add(scrollPane).expand().fill();
	}

	private void addPackCards(FileHandle[] files)
	{
		for (int i = 0, len = files.length; i < len; i++)
		{
			final FileHandle f = files[i];
			String fname = f.nameWithoutExtension();
			// Takes the text after the last hyphen, or the whole name when there is none
			// (lastIndexOf gives -1, plus 1 is 0); "daily-WashingtonPost" yields "WashingtonPost",
			// compared ignoring case.
			String suffix = fname.substring(fname.lastIndexOf("-") + 1);
			if (!suffix.equalsIgnoreCase("WashingtonPost"))
			{
				// skip tiny files
				if (f.length() > 32)
				{
					// preload
					final FileHandle puzzleFile = PuzzleLoader.resolveFile(f.path());
					CrosswordPuzzle puz;
					// try-with-resources closes the stream; on an IOException the trace is printed
					// and the file gets no card.
					try (DataInputStream dis = new DataInputStream(puzzleFile.read()))
					{
						puz = PuzzleIO.readPuzzle(dis);
					}
					catch (IOException ee)
					{
						ee.printStackTrace();
						continue;
					}
					// Effectively final copy, so the click listener can capture the puzzle already
					// read.
					final CrosswordPuzzle puzzle = puz;

					// build a thumbnail from the grid size and completion
					float pct = puz.getPercentComplete();
					// The thumbnail compares pct with exactly 0 and 100, so completion is handled
					// as a 0–100 percentage.
					Table cwmThumbnail = buildCardThumbnail(puz.getColumns(), pct);
					cwmThumbnail.setBackground(Assets.skin.getDrawable("listTable"));

					String title = puz.getTitle();
					// Titles longer than 13 characters keep the first 13 plus "...", so a
					// 20-character title shows as 16.
					if (title.length() > 13)
						title = title.substring(0, 13) + "...";

					// title of puzzle
					Label titleLabel = new Label(title, Assets.skin.get("orange-small", Label.LabelStyle.class));
					ProgressBar pb = new ProgressBar(0, 200, 1, false, Assets.skin.get("pixel", ProgressBar.ProgressBarStyle.class));
					// The bar spans 0–200, so doubling the percentage fills it proportionally: 40%
					// becomes 80 of 200.
					pb.setValue(pct * 2);

					Table item = new Table();
					item.add(cwmThumbnail).size(160).row();
					item.add(pb).width(160).height(10).row();
					item.add(titleLabel).width(160).row();

					item.addListener(new ClickListener()
					{
						public void clicked(InputEvent event, float x, float y)
						{
							if (revealMode)
							{
								replaceWith(new PrintPreviewScreen(getGame(), puzzle));
							}
							else
							{
								replaceWith(new PuzzleScreen(getGame(), puzzleFile));
							}
						}
					});

					packGrid.add(item).size(200).pad(20);

					// Cells are counted after each add, so a row closes after the 3rd, 6th, 9th
					// card and so on.
					if (packGrid.getCells().size % 3 == 0)
						packGrid.row();
				}
			}
}
	}

	/**
	 * Picks art from completion: blue at exactly 0, orange with a tick stacked on top at exactly
	 * 100, and plain orange for anything in between.
	 */
	private Table buildCardThumbnail(int columnCount, float percentCompleted)
	{
		Table item = new Table();

		int formatVert = columnsFor(columnCount);

		if (percentCompleted == 0)
		{
			item.add(new Button(Assets.skin.get("puzzle-blue", Button.ButtonStyle.class))).expand().fill();
		}
		else if (percentCompleted == 100)
		{
			item.stack(new Button(Assets.skin.get("puzzle-orange", Button.ButtonStyle.class)), new Button(Assets.skin.get("tick", Button.ButtonStyle.class))).expand().fill();
		}
		else
		{
			item.add(new Button(Assets.skin.get("puzzle-orange", Button.ButtonStyle.class))).expand().fill();
		}

		return item;
	}

	/**
	 * Maps grid width to 2–5: under 7 columns gives 2, 7–8 gives 3, 9–10 gives 4, and 11 or more
	 * gives 5, so 15 columns yields 5.
	 */
	private int columnsFor(int columnCount)
	{
		int formatVert;

		if (columnCount < 7)
		{
			formatVert = 2;
		}
		else if (columnCount < 9)
		{
			formatVert = 3;
		}
		else if (columnCount < 11)
		{
			formatVert = 4;
		}
		else
		{
			formatVert = 5;
		}

		return formatVert;
	}
}
