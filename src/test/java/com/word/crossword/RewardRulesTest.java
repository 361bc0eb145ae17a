/*
 * Tests the star economy and puzzle rewards through the shared game object in Assets.game, after
 * the harness's start(). The first test checks that reveals depend on and spend stars, that the
 * pro flag makes them free, and that the star count survives a new RewardListener. The second test
 * registers a callback and then claims puzzles in several packs. It checks star totals, level
 * progress, unlocking and which callback events fire.
 */
package com.word.crossword;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import app.core.Assets;
import app.core.Preferences;
import app.game.RewardListener;
import app.game.RewardListener.RevealType;
import app.io.PuzzleLoader;

public class RewardRulesTest extends GameHarness {
    /** Reveals need and spend their cost, too few stars are refused, pro reveals free; stars persist. */
    @Test
    public void revealCosts() {
        start();
        // The star checks below hold only if start() leaves this shared instance in a known state,
        // because the first assertion needs too few stars for even a letter.
        RewardListener game = Assets.game;
        assertFalse(game.canReveal(RevealType.REVEAL_LETTER));
        game.grantAdReward();
        // The ad reward has to come first, because REVEAL_ALL is consumed here and 50 stars are
        // left afterwards.
        game.consumeReveal(RevealType.REVEAL_ALL);
        assertEquals(50, game.getStars());
        assertTrue(game.canReveal(RevealType.REVEAL_WORD));
        game.consumeReveal(RevealType.REVEAL_WORD);
        // At this point a word reveal is refused while a letter reveal is still allowed, so the
        // word reveal costs more than the letter reveal.
        assertFalse(game.canReveal(RevealType.REVEAL_WORD));
        assertTrue(game.canReveal(RevealType.REVEAL_LETTER));
        game.grantShareReward();
        assertEquals(40, game.getStars());
        // With pro set, the REVEAL_ALL below leaves the count at 40.
        Preferences.getInstance().setPro(true);
        assertTrue(game.canReveal(RevealType.REVEAL_ALL));
        game.consumeReveal(RevealType.REVEAL_ALL);
        assertEquals(40, game.getStars());
        // A fresh listener that runs init() still reads 40, so the count has been stored rather
        // than held only in memory.
        RewardListener restarted = new RewardListener();
        restarted.init();
        assertEquals(40, restarted.getStars());
    }

    /** A solved puzzle pays once; finishing a level unlocks the next, or reports completion when it was open. */
    @Test
    public void solvesPayOnceAndUnlock() {
        start();
        RewardListener game = Assets.game;
        List<String> heard = new ArrayList<>();
        game.register(new RewardListener.Callback() {
            public void onComplete() {
                heard.add("complete");
            }

            public void onReward(int score) {
                heard.add("reward " + score);
            }
        });
        // Only this puzzle is marked pending before it is claimed, and the heard list ends up with
        // exactly one reward event.
        game.pending(PuzzleLoader.resolveFile("pack/p0/01-morning-dew.puz"));
        game.claim(PuzzleLoader.resolveFile("pack/p0/01-morning-dew.puz"));
        assertEquals(120, game.getStars());
        // One claimed puzzle gives level 0 a progress of 0.5.
        assertEquals(0.5f, game.getLevelProgress(0), 0);
        assertFalse(game.isLevelCompleted(0));
        game.claim(PuzzleLoader.resolveFile("pack/p1/01-home.puz"));
        game.claim(PuzzleLoader.resolveFile("pack/p1/02-farm.puz"));
        // Claims in pack p1 raise the unlocked count to 3.
        assertEquals(3, game.getUnlockedLevelCount());
        game.claim(PuzzleLoader.resolveFile("pack/p0/02-blue-sky.puz"));
        assertTrue(game.isLevelCompleted(0));
        // Finishing level 0 once level 2 is already open leaves the count at 3 and fires
        // onComplete instead.
        assertEquals(3, game.getUnlockedLevelCount());
        assertEquals(List.of("reward 120", "complete"), heard);
        // Four claims bring the total to 480.
        assertEquals(480, game.getStars());
        // A level index that does not exist reports 0 progress.
        assertEquals(0, game.getLevelProgress(99), 0);
    }
}
