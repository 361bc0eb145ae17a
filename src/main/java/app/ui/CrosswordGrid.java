package app.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;

import java.util.ArrayList;
import java.util.HashMap;

import app.core.Assets;
import puzzle.Cell2;
import puzzle.CrosswordPuzzle;

/**
 * A class representing View of {@link CrosswordPuzzle} that handles
 * placement of words and highlighting of clues
 */
public class CrosswordGrid {
    private CrosswordPuzzle puzzle;
    private boolean placed = false;
    private TextButton[][] clueButtons;
    private Table[][] arrowTables;
    private ArrayList<Placement> placements = new ArrayList<>();

    public CrosswordGrid(CrosswordPuzzle puzzle){
        this.puzzle = puzzle;
        clueButtons = new TextButton[puzzle.getRows()][puzzle.getColumns()];
        arrowTables = new Table[puzzle.getRows()][puzzle.getColumns()];
        // The clue views are built only when layout succeeds. When placed is false, clueButtons
        // and arrowTables stay filled with nulls.
        this.placed = tryPlaceWords();

        if(isPlaced()) {
           createClueViews();
        }
    }

    // create the text buttons on the grid
    private void createClueViews() {
        // assign ids in row-major order
        HashMap<String, Integer> clueNumberToId = indexClues();
        // Keys follow the form "across-N" or "down-N". The values are consecutive clue indices in
        // row-major order, with across before down within the same cell.
        for(String key : clueNumberToId.keySet()){
            System.out.println( key +":"+clueNumberToId.get(key));
        }
        // offsets from the first cell of a word to its clue cell, one pair per clue option
        for(Placement placement : placements){
            int[] accDeltas = new int[]{0,-1,-1,0,0,1};   // above, left, below
            int[] downDeltas = new int[]{1,0,0,-1,-1,0};  // right, above, left
            // clueOption runs 1..3 and picks the pair (clueOption-1)*2, (clueOption-1)*2+1 from
            // the table. For example, an across word at row 4, column 2 with option 3 uses (0,1),
            // so its clue cell is at row 5, column 2. A placement that never got an option still
            // holds 0 here and would read index -2.
            int[] deltas = placement.across ? accDeltas : downDeltas;
            int xArrow = placement.column + deltas[(placement.clueOption-1)*2];
            int yArrow = placement.row + deltas[(placement.clueOption-1)*2 + 1];

            int clueId = puzzle.getGrid()[placement.row][placement.column].getNumber();
            String key = (placement.across ? "across" : "down")
                    +"-"+ clueId;
            System.out.println("get "+key + "|" + yArrow+","+xArrow+ "|" + placement);
            // This relies on the starting cell of every placement having a matching entry from
            // indexClues. A start cell whose clue number is 0 has no key and would make get return
            // null.
            String clue = puzzle.getClues()[clueNumberToId.get(key)];

            // construct TextButton clue
            TextButton.TextButtonStyle clueStyle = Assets.skin.get("word-arrow-clue", TextButton.TextButtonStyle.class);
            // Clue buttons are stored at the clue cell, but arrow tables are stored at the word's
            // first letter. getClueButton and sizeArrow therefore index different cells for the
            // same word.
            clueButtons[yArrow][xArrow] = new TextButton(clue, clueStyle);
            clueButtons[yArrow][xArrow].getLabel().setWrap(true);
            clueButtons[yArrow][xArrow].getLabel().setAlignment(Align.center);
            // get the style of arrow key
            String arrowStyleName = "arrow-";

            if(placement.across){
                arrowStyleName +="across-";
                if(placement.clueOption == 1)
                    arrowStyleName+="up";
                else if(placement.clueOption == 2)
                    arrowStyleName += "left" ;
                else
                    arrowStyleName += "down";
            }else{
                arrowStyleName +="down-";
                if(placement.clueOption == 1)
                    arrowStyleName+="right";
                else if(placement.clueOption == 2)
                    arrowStyleName += "up" ;
                else
                    arrowStyleName += "left";
            }
            // construct arrow table
            Drawable arrowDrawable = Assets.skin.newDrawable(arrowStyleName, Color.BLACK);
            Image arrow = new Image(arrowDrawable);
            Table arrowTable = new Table();

            arrowTable.add(arrow).expand();

            // The arrow is pinned to the side of the letter cell that faces its clue cell,
            // matching the direction word built above. Option 2 keeps the centre along the other
            // axis.
            if(placement.across){
                arrowTable.getCell(arrow).left();
                if(placement.clueOption == 1)
                    arrowTable.getCell(arrow).top();
                else if(placement.clueOption == 3)
                    arrowTable.getCell(arrow).bottom();
            }else{
                arrowTable.getCell(arrow).top();
                if(placement.clueOption == 1)
                    arrowTable.getCell(arrow).right();
                else if(placement.clueOption == 3)
                    arrowTable.getCell(arrow).left();
            }

            arrowTables[placement.row][placement.column] = arrowTable;
        }
    }

    // map key "(across | down)-clue_id" to clue index
    private HashMap<String, Integer> indexClues() {
        int c=0;
        int width = puzzle.getColumns();
        int height = puzzle.getRows();
        HashMap<String, Integer> clueNumberToId = new HashMap<>();

        for( int yi=0 ; yi < height; yi++)
            for ( int xi=0; xi < width; xi++ ) {
                Cell2 cell = puzzle.getGrid()[yi][xi];
                if (cell != null){
                    // Cells whose clue number is 0 are skipped, so they consume no clue index. The
                    // index c rises once for each direction a numbered cell starts.
                    if(cell.hasAcrossWord() &&
                            cell.getNumber() != 0) { // cell has a across word
                        int clueNum = cell.getNumber();
                        clueNumberToId.put("across-" + clueNum, c++);
                    }
                    if(cell.hasDownWord() &&
                            cell.getNumber() != 0) { // cell has a down word
                        int clueNum = cell.getNumber();
                        clueNumberToId.put("down-" + clueNum, c++);
                    }
                }
            }
        return clueNumberToId;
    }

    /**
     * Set the size of the arrow image in the given cell
     * @param yi row of the cell
     * @param xi column of the cell
     * @param width width of the arrow
     * @param height height of the arrow
     * @return the arrow table of the cell
     */
    public Table sizeArrow(int yi, int xi, float width, float height){
        Table table = arrowTables[yi][xi];
        // This assumes the arrow image is the table's first child, which is how createClueViews
        // builds it. Calling it for a cell with no word start hits a null table.
        table.getCell(table.getChild(0)).size(width, height);
        return arrowTables[yi][xi];
    }


    /**
     * Given a grid of word ('w') and clue ('c') cells, find the words and
     * assign each word a clue cell next to its first letter.
     * @param wordCells the grid of cell types
     * @param placements receives the found word placements
     */
    static boolean layoutWords( char[][] wordCells, ArrayList<Placement> placements){
        int widthCells = wordCells[0].length;
        int heightCells = wordCells.length;
        int nrClueCells=0;
        // Number of clue cells in the 2D array representation of the grid
        for( int yi = 0; yi < heightCells ; yi++)
            for (int xi = 0; xi < widthCells; xi++) {
                if (wordCells[yi][xi] == 'c')
                    nrClueCells++;
            }
        ArrayList<Placement> auxPlacements = new ArrayList<>();
        // 1D search, grab the words
        for( int yi = 0; yi < heightCells ; yi++) { // horizontal word
            int wordSize=0, wordStart=0;
            for (int xi = 0; xi < widthCells; xi++) {
                // A single 'w' between non-word cells resets the run without making a word. A lone
                // letter therefore forms no across word, though it can still be part of a down
                // word.
                if (wordCells[yi][xi] != 'w') { // non-word cell is start or end of a word
                    if(wordSize > 1) {          // add word with over 1 character
                        auxPlacements.add(new Placement(wordStart, yi, wordSize, true));
                    }
                    wordSize = 0;
                    continue;
                }
                //it's a letter
                if(wordSize == 0)
                    wordStart = xi;
                wordSize++;
                // A run that reaches the last column has no closing non-word cell, so it is
                // emitted here instead. The down scan does the same at the last row.
                if(xi == widthCells - 1)          // if end of row and wordSize > 1 add word
                    if(wordSize > 1)
                        auxPlacements.add(new Placement(wordStart, yi, wordSize, true));
            }
        }
        // transpose for vertical words
        // 1D search, grab the words
        for( int xi = 0; xi < widthCells ; xi++) { // vertical word
            int wordSize=0, wordStart=0;
            for (int yi = 0; yi < heightCells; yi++) {
                if (wordCells[yi][xi] != 'w') { // non-word cell is start or end of a word
                    if(wordSize > 1)            // add word with over 1 character
                        auxPlacements.add(new Placement(xi, wordStart, wordSize, false));
                    wordSize = 0;
                    continue;
                }
                //it's a letter
                if(wordSize == 0)
                    wordStart = yi;
                wordSize++;
                if(yi == heightCells - 1)          // if end of column and wordSize > 1 add word
                    if(wordSize > 1)
                        auxPlacements.add(new Placement(xi, wordStart, wordSize, false));
            }
        }

        // Each word needs a clue cell of its own, so the number of 'c' cells must equal the number
        // of words of length 2 or more. Otherwise the layout is rejected before any clue positions
        // are assigned.
        if(nrClueCells != auxPlacements.size())
            return false;
        // if a 'w' is surrounded by c's then return false
        boolean foundBadWord = false;
        find_off_words:
        for(int xi = 0; xi < widthCells ; xi++)
            for (int yi = 0; yi < heightCells; yi++) {
                if (wordCells[yi][xi] != 'w')
                    continue;
                int wordNeighbours = 0;
                // count neighbouring word cells
                wordNeighbours += yi-1 >= 0 && yi-1 < heightCells && wordCells[yi-1][xi] == 'w' ? 1 : 0;
                wordNeighbours += yi+1 >= 0 && yi+1 < heightCells && wordCells[yi+1][xi] == 'w' ? 1 : 0;
                wordNeighbours += xi-1 >= 0 && xi-1 < widthCells  && wordCells[yi][xi-1] == 'w' ? 1 : 0;
                wordNeighbours += xi+1 >= 0 && xi+1 < widthCells  && wordCells[yi][xi+1] == 'w' ? 1 : 0;

                // A letter with no word neighbour in any of the four directions belongs to no word
                // of length 2 or more, so the grid is rejected.
                if(wordNeighbours == 0) {
                    foundBadWord = true;
                    break find_off_words;
                }
            }

        if(foundBadWord)
            return false;

        // setup data structures to calculate conflicts with clue buttons
        placements.clear();
        placements.addAll(auxPlacements); // populate the given placements

        boolean[][] cells = new boolean[heightCells][widthCells];

        // A pass that makes progress settles at least one placement, so there is one pass per
        // placement. Placements still open after them make the method return false.
        int nrResolutionsNeeded = auxPlacements.size();
        // mark word cells as occupied
        for (int yi =0; yi< heightCells;yi++)
            for (int xi=0; xi < widthCells; xi++)
                cells[yi][xi] = (wordCells[yi][xi]=='w');

        // each pass removes the resolved placements from auxPlacements
        for (int resolution = 0; resolution < nrResolutionsNeeded; resolution++) {
            boolean success = assignClueOptions(auxPlacements,
                    cells,
                    heightCells,
                    widthCells);
            if(!success)
                return false;
        }

        for(Placement placement: placements)
            System.out.println("placement:"+placement);

        return auxPlacements.isEmpty();
    }

    private static boolean assignClueOptions(ArrayList<Placement>placements, boolean[][] wordCells, int rows, int cols) {
        int[] accDeltas = new int[]{0,-1,-1,0,0,1};   // above, left, below
        int[] downDeltas       = new int[]{1,0,0,-1,-1,0};  // right, above, left
        ArrayList<Placement> resolvedPlacements = new ArrayList<>();
        boolean unresolvable = false;

        for(Placement placement : placements){
            int[] deltas = placement.across ? accDeltas : downDeltas;

            int resolutions = 0;
            // A clue position counts as free only when it lies inside the grid and is not yet
            // marked true. Word cells and clue cells already claimed by earlier placements are
            // both true.
            for (int set=0; set<3; set++) { // each set of 2 integers represents an arrow clue position
                int xArrow = placement.column + deltas[set*2];
                int yArrow = placement.row + deltas[set*2+1];
                if (xArrow >= 0 && xArrow < cols && yArrow >= 0 && yArrow < rows)
                    resolutions += wordCells[yArrow][xArrow] ? 0 : 1;
            }

            // A placement is settled only when exactly one of its three positions is free. With
            // two or three free it is left for a later pass, after other placements may have taken
            // some of those cells.
            if (resolutions == 1){ // resolve, assign clueOption and mark filled cells
                for (int set=0; set<3; set++) { // each set of 2 integers represents an arrow clue position
                    int xArrow = placement.column + deltas[set*2];
                    int yArrow = placement.row + deltas[set*2+1];
                    if (xArrow >= 0 && xArrow < cols && yArrow >= 0 && yArrow < rows) {
                        if (!wordCells[yArrow][xArrow]) {
                            // Marking the cell taken here is what can cut other placements down to
                            // a single free position on the next pass. That is why the outer loop
                            // runs the pass several times.
                            wordCells[yArrow][xArrow] = true; //fill
                            placement.clueOption = set+1;    //set which place the resolution is
                            resolvedPlacements.add(placement);
                        }
                    }
                }
            }else if(resolutions == 0 ) {
                unresolvable = true; // could not resolve for this placement
                break;
            }
        }

        // remove resolved entries from list of placements
        placements.removeAll(resolvedPlacements);
        return !unresolvable;
    }

    public TextButton getClueButton(int yi, int xi){
        return clueButtons[yi][xi];
    }

    public void highlightWord(Color color, int yi, int xi){
        for(Placement placement : placements){
            int[] accDeltas = new int[]{0,-1,-1,0,0,1};   // above, left, below
            int[] downDeltas = new int[]{1,0,0,-1,-1,0};  // right, above, left
            int[] deltas = placement.across ? accDeltas : downDeltas;
            int xArrow = placement.column + deltas[(placement.clueOption-1)*2];
            int yArrow = placement.row + deltas[(placement.clueOption-1)*2 + 1];
            // Only the word starting at the given cell gets the colour. Every other clue button is
            // reset to white, so one call clears any earlier highlight.
            if(yi == placement.row && xi == placement.column){ // change color of selected word clue button
                getClueButton(yArrow, xArrow).setColor(color);
            } else {
                getClueButton(yArrow, xArrow).setColor(Color.WHITE);
            }
        }
    }

    public boolean isPlaced() {
        return placed;
    }

    public boolean tryPlaceWords(){
        Cell2[][] grid = puzzle.getGrid();
        int puzzleCols = puzzle.getColumns();
        int puzzleRows = puzzle.getRows();

        char[][] wordCells = new char[puzzleRows][puzzleCols];

        for (int yi =0; yi < puzzle.getRows(); yi++)
            for (int xi=0; xi < puzzle.getColumns(); xi ++)
                wordCells[yi][xi] = grid[yi][xi] == null ? 'c' : 'w';  // empty cell or word

        return CrosswordGrid.layoutWords(wordCells, placements);
    }

    static class Placement implements Json.Serializable {
        int column;
        int row;
        int wordLength;
        boolean across;
        /**
         * The value is 0 until assignClueOptions settles the placement. Read and write keep the
         * field names "xi", "yi", "nrWordLength", "isAcross" and "clueOption", so saved data
         * depends on those exact strings.
         */
        int clueOption; // can get an index from 1-3 depending in which position the text button should be placed

        public Placement() {
        }

        @Override
        public void read(Json json, JsonValue jsonData) {
            this.column = json.readValue("xi",Integer.class,jsonData);
            this.row = json.readValue("yi", Integer.class,jsonData);
            this.wordLength = json.readValue("nrWordLength", Integer.class, jsonData);
            this.across = json.readValue("isAcross", Boolean.class, jsonData);
            this.clueOption = json.readValue("clueOption", Integer.class, jsonData);
        }

        @Override
        public String toString() {
            return "Placement{" +
                    "xi=" + column +
                    ", yi=" + row +
                    ", nrWordLength=" + wordLength +
                    ", isAcross=" + across +
                    ", clueOption=" + clueOption +
                    '}';
        }

        @Override
        public void write(Json json) {
            json.writeValue("xi",  column);
            json.writeValue("yi",  row);
            json.writeValue("nrWordLength", wordLength);
            json.writeValue("isAcross", across);
            json.writeValue("clueOption", clueOption);
        }

        public Placement(int xi, int yi, int nrWordLength, boolean isAcross) {
            this.column = xi;
            this.row = yi;
            this.wordLength = nrWordLength;
            this.across = isAcross;
        }

    }
}
