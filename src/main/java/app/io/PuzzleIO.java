/*
 * Converts between CrosswordPuzzle and the .puz byte layout. read checks the magic, takes the size
 * from the header and fills a row-major grid from the solution and player bytes. It then reads the
 * NUL-terminated strings, handing clues out to the numbered cells in grid order. save does the
 * reverse and fills in the header checksums: one over the puzzle info, one per grid, one over the
 * strings, and a total. The low and high bytes of the per-part sums are stored masked.
 */
package app.io;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import puzzle.Cell2;
import puzzle.CrosswordPuzzle;

/**
 * Reads and writes the Across Lite .puz layout: a 52-byte little-endian header, the solution and
 * player grids ('.' black, '-' empty), then title, author, copyright (kept as the editor), the
 * clues in Across Lite order and the notes, as NUL-terminated ISO-8859-1 strings.
 */
public class PuzzleIO {
    private static final Charset LATIN1 = Charset.forName("ISO-8859-1");
    /**
     * Twelve bytes including the trailing NUL, matching the header range 2 to 14 that read
     * compares.
     */
    private static final byte[] MAGIC = "ACROSS&DOWN\0".getBytes(LATIN1);

    public static CrosswordPuzzle readPuzzle(DataInputStream in) throws IOException {
        return read(in);
    }

    public static CrosswordPuzzle read(DataInputStream in) throws IOException {
        // 0x34 is 52 bytes; readFully throws EOFException when the stream is shorter.
        byte[] header = new byte[0x34];
        in.readFully(header);
        if (!Arrays.equals(Arrays.copyOfRange(header, 2, 14), MAGIC)) {
            throw new IOException("Not an Across Lite puzzle");
        }
        // Masked to stay unsigned, so sizes up to 255 read back as written.
        int columns = header[0x2C] & 0xff;
        int rows = header[0x2D] & 0xff;
        byte[] solution = new byte[rows * columns];
        byte[] fill = new byte[rows * columns];
        in.readFully(solution);
        in.readFully(fill);

        CrosswordPuzzle puzzle = new CrosswordPuzzle();
        puzzle.setRows(rows);
        puzzle.setColumns(columns);
        puzzle.setTitle(readString(in));
        puzzle.setAuthor(readString(in));
        puzzle.setEditor(readString(in));

        Cell2[][] grid = new Cell2[rows][columns];
        for (int i = 0; i < solution.length; i++) {
            // A '.' leaves null in the grid for a black square, and a '-' leaves the cell's letter
            // at ' '.
            if (solution[i] != '.') {
                // Row-major index: with 5 columns, i = 7 lands at row 1, column 2.
                Cell2 cell = grid[i / columns][i % columns] = new Cell2((char) (solution[i] & 0xff));
                if (fill[i] != '-') {
                    cell.setLetter((char) (fill[i] & 0xff));
                }
            }
        }
        puzzle.setGrid(grid);

        // The clues follow in Across Lite order, so each numbered cell takes its own in turn.
        List<String> across = new ArrayList<String>(), down = new ArrayList<String>();
        List<Integer> acrossNumbers = new ArrayList<Integer>(), downNumbers = new ArrayList<Integer>();
        // Counts numbered cells rather than clues, since a cell can start both an across and a
        // down word.
        int numbered = 0;
        for (Cell2[] row : grid) {
            for (Cell2 cell : row) {
                if (cell == null || cell.getNumber() == 0) {
                    continue;
                }
                numbered++;
                // Across is read before down within a cell, and cells go row by row, which is the
                // order save writes the clues in.
                if (cell.hasAcrossWord()) {
                    acrossNumbers.add(cell.getNumber());
                    across.add(readString(in));
                }
                if (cell.hasDownWord()) {
                    downNumbers.add(cell.getNumber());
                    down.add(readString(in));
                }
            }
        }
        puzzle.setAcrossClues(across.toArray(new String[0]));
        puzzle.setAcrossNumbers(acrossNumbers.toArray(new Integer[0]));
        puzzle.setDownClues(down.toArray(new String[0]));
        puzzle.setDownNumbers(downNumbers.toArray(new Integer[0]));
        puzzle.setNumberedCellCount(numbered);
        puzzle.setNotes(readString(in));
        return puzzle;
    }

    private static String readString(DataInputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Stops at the NUL without storing it; a stream that ends first throws EOFException from
        // readByte.
        for (byte b = in.readByte(); b != 0; b = in.readByte()) {
            bytes.write(b);
        }
        return new String(bytes.toByteArray(), LATIN1);
    }

    public static void save(CrosswordPuzzle puzzle, File file) throws IOException {
        Cell2[][] grid = puzzle.getGrid();
        int columns = puzzle.getColumns();
        byte[] solution = new byte[puzzle.getRows() * columns];
        byte[] fill = new byte[solution.length];
        for (int i = 0; i < solution.length; i++) {
            Cell2 cell = grid[i / columns][i % columns];
            solution[i] = (byte) (cell == null ? '.' : cell.getSolution());
            // An empty player cell (' ') becomes '-', and a black square is '.' in both grids, the
            // reverse of what read expects.
            fill[i] = (byte) (cell == null ? '.' : cell.getLetter() == ' ' ? '-' : cell.getLetter());
        }

        String[] clues = puzzle.getClues();
        List<String> texts = new ArrayList<String>(Arrays.asList(puzzle.getTitle(), puzzle.getAuthor(), puzzle.getEditor()));
        texts.addAll(Arrays.asList(clues));
        texts.add(puzzle.getNotes());
        List<byte[]> strings = new ArrayList<byte[]>();
        for (String text : texts) {
            // A null text is written as "", so each entry is at least its one NUL byte, which
            // textChecksum relies on.
            strings.add(((text == null ? "" : text) + "\0").getBytes(LATIN1));
        }

        ByteBuffer header = ByteBuffer.allocate(0x34).order(ByteOrder.LITTLE_ENDIAN);
        header.position(2);
        header.put(MAGIC);
        header.position(0x18);
        header.put("1.2\0".getBytes(LATIN1));
        header.position(0x2C);
        // Byte casts keep only the low 8 bits of the sizes. After these writes the position is
        // 0x32, so the last two header bytes stay zero.
        header.put((byte) columns).put((byte) puzzle.getRows()).putShort((short) clues.length).putShort((short) 1);

        // The standard checksums: the header's puzzle info, each grid, and the strings.
        int cib = checksum(Arrays.copyOfRange(header.array(), 0x2C, 0x34), 8, 0);
        int[] parts = {cib, checksum(solution, solution.length, 0), checksum(fill, fill.length, 0), textChecksum(strings, 0)};
        // The total chains each part in order, starting from cib and running through the solution,
        // the player grid and then the strings.
        header.putShort(0, (short) textChecksum(strings, checksum(fill, fill.length, checksum(solution, solution.length, cib))));
        header.putShort(0x0E, (short) cib);
        byte[] mask = "ICHEATED".getBytes(LATIN1);
        for (int i = 0; i < 4; i++) {
            header.put(0x10 + i, (byte) (mask[i] ^ parts[i]));
            // Shift binds tighter than ^, so this is the high byte of each part, masked with the
            // last four mask letters; the low bytes at 0x10 use the first four.
            header.put(0x14 + i, (byte) (mask[i + 4] ^ parts[i] >> 8));
        }

        // The finally block closes the stream even when a write fails.
        OutputStream out = new FileOutputStream(file);
        try {
            out.write(header.array());
            out.write(solution);
            out.write(fill);
            for (byte[] string : strings) {
                out.write(string);
            }
        } finally {
            out.close();
        }
    }

    /** Title, author and copyright count with their NUL when not empty, clues without it; notes not at all. */
    private static int textChecksum(List<byte[]> strings, int sum) {
        // The loop stops before the last entry, so the notes are never summed.
        for (int i = 0; i < strings.size() - 1; i++) {
            byte[] string = strings.get(i);
            if (i >= 3) {
                sum = checksum(string, string.length - 1, sum);
            } else if (string.length > 1) {
                sum = checksum(string, string.length, sum);
            }
        }
        return sum;
    }

    private static int checksum(byte[] data, int length, int sum) {
        for (int i = 0; i < length; i++) {
            // Rotates the 16-bit sum right by one, then adds the byte: sum 1 and byte 0x41 give
            // 0x8000 + 0x41 = 0x8041.
            sum = ((sum >>> 1 | (sum & 1) << 15) + (data[i] & 0xff)) & 0xffff;
        }
        return sum;
    }
}
