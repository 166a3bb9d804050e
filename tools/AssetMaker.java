/*
 * Generates the game's asset files under src/main/assets, both from the text sources in tools/ and
 * from shapes, glyphs and tones drawn here with Java2D. main runs translate before the fonts,
 * because translate returns the non-ASCII characters the texts use, and font adds them to every
 * font's glyph set. bold must be loaded before sheets and pictures, since shape draws its labels
 * with it. Binary files go through DataOutputStream, so numbers are big-endian and strings are
 * modified UTF-8 with a two-byte length; the WAV fields are the exception and are byte-reversed.
 * levels and pictures both use point, so pni.dat and map1.png agree on where each path point lies.
 */
import java.awt.*;
import java.awt.geom.*;
import java.awt.image.BufferedImage;
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.List;
import java.util.regex.*;
import javax.imageio.ImageIO;

/**
 * Writes every data file of the game into src/main/assets from the readable sources in tools/:
 * translate.txt (texts and settings), levels.txt (levels and solutions), sheets.txt (placeholder
 * sprite sheets). Fonts are rendered from DejaVu, pictures and sounds are drawn here.
 * Run from the repository root: java tools/AssetMaker.java
 */
public class AssetMaker {
	static final Path SRC = Paths.get("tools"), OUT = Paths.get("src/main/assets");
	static final String DEJAVU = "/usr/share/fonts/truetype/dejavu/";
	/**
	 * FPS converts ticks to milliseconds: at 25 per second a tick is 40 ms.
	 */
	static final int FPS = 25, STEP_TICKS = 16; // a step takes tileW / (tileW >> 4) = 16 ticks
	static Font bold;

	public static void main(String[] args) throws Exception {
		Files.createDirectories(OUT);
		bold = Font.createFont(Font.TRUETYPE_FONT, new File(DEJAVU + "DejaVuSans-Bold.ttf"));
		String chars = translate();
		levels();
		sheets();
		pictures();
		// Each row gives the font name, the DejaVu file, the size in points, the text colour in
		// hex and an outline colour, or "" for no outline.
		for (String[] f : new String[][] { { "black", "DejaVuSans.ttf", "20", "101010", "" },
				{ "blue", "DejaVuSans.ttf", "20", "1040c0", "" }, { "white", "DejaVuSans.ttf", "20", "ffffff", "203048" },
				{ "title", "DejaVuSans-Bold.ttf", "26", "ffe040", "203048" }, { "clock", "DejaVuSansMono-Bold.ttf", "22", "ffffff", "101828" } })
			font(f, chars);
		sounds();
	}

	/**
	 * Parent folders such as fonts/<name>/ are created here; the stream is buffered, so callers
	 * must close it for anything to reach disk.
	 */
	static DataOutputStream out(String name) throws IOException {
		Path p = OUT.resolve(name);
		Files.createDirectories(p.getParent());
		return new DataOutputStream(new BufferedOutputStream(Files.newOutputStream(p)));
	}

	static List<String> lines(String name) throws IOException {
		return Files.readAllLines(SRC.resolve(name));
	}

	/** translate: "KEY: VALUE" lines → readUTF records; returns the extra characters the texts use. */
	static String translate() throws IOException {
		DataOutputStream o = out("translate");
		StringBuilder extra = new StringBuilder();
		for (String l : lines("translate.txt")) {
			if (l.isEmpty() || l.startsWith("#")) continue;
			// When ": " is missing, c is -1; the substring on the next line still succeeds, and
			// the check that follows rejects the line.
			int c = l.indexOf(": ");
			String v = l.substring(c + 2).replace("\\n", "\n").replace("\\t", "\t").replace("\\\\", "\\");
			if (c < 1 || v.isEmpty()) throw new IOException("bad record: " + l);
			// Each character above '~' is kept once, in order of first use; these become the
			// fonts' extra glyphs.
			for (char ch : v.toCharArray())
				if (ch > 126 && extra.indexOf("" + ch) < 0) extra.append(ch);
			o.writeUTF(l.substring(0, c) + ": " + v);
		}
		o.close();
		return extra.toString();
	}

	static void records(String name, List<String> recs) throws IOException {
		DataOutputStream o = out(name);
		for (String r : recs) o.writeUTF(r);
		o.close();
	}

	/** 0.pack, 1.pack (level L at entry 2L, its replay at 2L+1), time, map and pni.dat. */
	static void levels() throws IOException {
		// There are two packs of 40 entries, and each level takes two entries, so level ids 0 to
		// 39 all have to appear: a null entry makes the pack writing below throw.
		byte[][] entries = new byte[80][];
		List<String> times = new ArrayList<>();
		int id = -1, ts = 0;
		List<String> rows = new ArrayList<>();
		for (String l : lines("levels.txt")) {
			// Only "# " counts as a comment, so a map row that starts with the wall character '#'
			// is still read as a row.
			if (l.isEmpty() || l.startsWith("# ")) continue;
			String[] p = l.split(" ");
			if (p[0].equals("level")) {
				id = Integer.parseInt(p[1]);
				ts = Integer.parseInt(p[2]);
				rows.clear();
			} else if (p[0].equals("solution") || p[0].equals("play")) {
				// The level is encoded when its solution line arrives, so that line must follow
				// all of the level's rows.
				entries[2 * id] = level(rows, ts);
				int ticks = 0;
				StringBuilder keys = new StringBuilder();
				Matcher m = Pattern.compile("(\\d*)([RLUDW])").matcher(p[1]);
				while (m.find()) {
					int n = m.group(1).isEmpty() ? 1 : Integer.parseInt(m.group(1));
					// W, R, L, U and D become A, B, C, D and E; for example, "3R2W" gives BBBAA.
					for (int i = 0; i < n; i++) keys.append((char) ('A' + "WRLUD".indexOf(m.group(2))));
					// For "3R2W", ticks = 3 * 16 + 2 = 50.
					ticks += n * (m.group(2).equals("W") ? 1 : STEP_TICKS);
				}
				// a run: decimal count (when above 1) then the action byte, as appendAction writes it
				StringBuilder r = new StringBuilder();
				// This is run-length coding of the keys: BBBAA becomes "3B2A", and a run of one is
				// written as the bare letter.
				for (int i = 0, j; i < keys.length(); i = j) {
					for (j = i; j < keys.length() && keys.charAt(j) == keys.charAt(i); j++);
					r.append(j - i > 1 ? "" + (j - i) : "").append(keys.charAt(i));
				}
				// For 50 ticks, 50 * 1000 / 25 appends "+2000", giving "3B2A+2000".
				r.append('+').append(ticks * 1000 / FPS);
				// A "play" line stores an empty replay but still adds a gold time.
				entries[2 * id + 1] = p[0].equals("play") ? new byte[0] : r.toString().getBytes("US-ASCII");
				// For 50 ticks, this gives 75 + 25 = 100 ticks.
				times.add(id + ": " + (ticks * 3 / 2 + FPS)); // gold: 1.5x the solution plus 1 s
			} else rows.add(l);
		}
		// Pack f holds entries 40f to 40f+39: a count of 40, then 41 offsets (the last marks the
		// end of the data), then the data itself. The header is 84 bytes, so entry 0 starts at
		// offset 84.
		for (int f = 0; f < 2; f++) {
			ByteArrayOutputStream data = new ByteArrayOutputStream();
			DataOutputStream o = out(f + ".pack");
			o.writeShort(40);
			int off = 2 + 41 * 2;
			for (int k = 0; k < 40; k++) {
				// writeShort keeps only the low 16 bits, so each pack must stay under 65536 bytes.
				o.writeShort(off + data.size());
				data.write(entries[f * 40 + k]);
			}
			o.writeShort(off + data.size());
			data.writeTo(o);
			o.close();
		}
		records("time", times);
		List<String> map = new ArrayList<>();
		// This yields "0: 10,...,19", "1: 20,...,29" and "2: 30,...,39", so path l lists level ids
		// 10 + 10l onward.
		for (int path = 0; path < 3; path++) {
			StringBuilder b = new StringBuilder(path + ": ");
			for (int p = 0; p < 10; p++) b.append(p > 0 ? "," : "").append(10 + path * 10 + p);
			map.add(b.toString());
		}
		records("map", map);
		DataOutputStream o = out("pni.dat");
		// Value i is path i / 20, point (i % 20) / 2, and x or y by i % 2; for example, i = 21 is
		// path 1, point 0, y.
		for (int i = 0; i < 60; i++) o.writeShort(point(i / 20, i % 20 / 2)[i % 2]);
		o.close();
	}

	/** Map point p of path l on map1.png (480x1200): zig-zag columns, bottom (p 0) to top (p 9). */
	static int[] point(int l, int p) {
		// For example, point(1, 3) is x = 90 + 150 + 30 = 270 and y = 1120 - 300 = 820.
		return new int[] { 90 + 150 * l + (p % 2 == 0 ? -30 : 30), 1120 - 100 * p };
	}

	static byte[] level(List<String> rows, int ts) {
		// Width comes from the first row, so a shorter row later makes charAt throw.
		int w = rows.get(0).length(), h = rows.size();
		// The layout is a 4-byte header (w, h, an unset byte, ts) followed by three w*h planes:
		// tiles, letters, and objects.
		byte[] b = new byte[4 + 3 * w * h];
		b[0] = (byte) w;
		b[1] = (byte) h;
		b[3] = (byte) ts;
		for (int j = 0; j < h; j++)
			for (int i = 0; i < w; i++) {
				char c = rows.get(j).charAt(i);
				int k = 4 + j * w + i;
				b[k] = (byte) (c == '#' ? 1 : c == 'E' ? 15 : 0);
				// The letters a to j become 0 to 9; any other cell gets -1.
				b[k + w * h] = (byte) (c >= 'a' && c <= 'j' ? c - 'a' : -1);
				// R becomes 0 and v becomes 8, while cells without an object get -1 from indexOf.
				b[k + 2 * w * h] = (byte) "RSB/\\<>^v".indexOf(c);
				if ("#E.RSB/\\<>^v".indexOf(c) < 0 && b[k + w * h] < 0) throw new IllegalArgumentException("bad cell " + c);
			}
		return b;
	}

	/** Sprite sheets: .bin = frame rectangles, then per animation w, h, frames, pieces, objects. */
	static void sheets() throws IOException {
		// A "sheet" line names the sheets that the following lines describe, and a line before any
		// "sheet" line fails on the null names. Each other line is an animation index or range,
		// then width, height, frames, colour, shape and options.
		List<String> names = null;
		Map<String, List<String[]>> specs = new LinkedHashMap<>();
		for (String l : lines("sheets.txt")) {
			if (l.isEmpty() || l.startsWith("#")) continue;
			List<String> t = new ArrayList<>();
			// Quoted labels stay whole, quotes included, so their spaces do not split them.
			Matcher m = Pattern.compile("\"[^\"]*\"|\\S+").matcher(l);
			while (m.find()) t.add(m.group());
			if (t.get(0).equals("sheet")) {
				names = t.subList(1, t.size());
				for (String n : names) specs.put(n, new ArrayList<>());
				continue;
			}
			String[] r = t.get(0).split("-");
			// "3-5" gives 3 to 5, and a plain "7" gives 7 to 7.
			int a = Integer.parseInt(r[0]), z = Integer.parseInt(r[r.length - 1]);
			for (int s = 0; s < names.size(); s++)
				for (int i = a; i <= z; i++) {
					String[] v = new String[t.size() + 1];
					v[0] = "" + i;
					for (int k = 1; k < t.size(); k++) {
						String[] alt = t.get(k).split("\\|", -1);
						// When the '|' alternatives match the sheet count (above 1), each sheet
						// takes its own; otherwise they are picked by position in the range, and
						// the last one repeats. For example, range 3-5 with "8|16" in a
						// single-sheet group gives 8, 16 and 16.
						v[k] = alt.length == names.size() && names.size() > 1 ? alt[s] : alt[Math.min(i - a, alt.length - 1)];
						// One leading quote is kept as the marker that opt looks for, and %n
						// becomes the sheet index plus '*', which sheet turns into a number.
						if (t.get(k).startsWith("\"")) v[k] = "\"" + v[k].replace("\"", "").replace("%n", s + "*");
					}
					specs.get(names.get(s)).add(v);
				}
		}
		for (Map.Entry<String, List<String[]>> e : specs.entrySet()) sheet(e.getKey(), e.getValue());
	}

	static void sheet(String name, List<String[]> list) throws IOException {
		int n = 0;
		// n is the highest animation index plus one; any missing index gets a grey 8x8 box.
		for (String[] v : list) n = Math.max(n, Integer.parseInt(v[0]) + 1);
		String[][] anim = new String[n][];
		for (String[] v : list) anim[Integer.parseInt(v[0])] = v;
		List<int[]> rects = new ArrayList<>(); // x, y, w, h, anim, lighter
		// Rectangles are packed into rows 512 pixels wide with a 1-pixel gap, and a new row starts
		// when the next one would overflow.
		int x = 0, y = 0, rowH = 0, W = 512;
		int[][] first = new int[n][];
		for (int a = 0; a < n; a++) {
			if (anim[a] == null) anim[a] = new String[] { "" + a, "8", "8", "1", "808080", "box" };
			int[] g = geometry(anim[a]);
			first[a] = new int[] { rects.size(), g[0], g[1] };
			// A frame count ending in '*' reserves two rectangles, and the second is drawn
			// brighter.
			for (int k = 0; k < (anim[a][3].endsWith("*") ? 2 : 1); k++) {
				if (x + g[2] > W) { x = 0; y += rowH + 1; rowH = 0; }
				rects.add(new int[] { x, y, g[2], g[3], a, k });
				x += g[2] + 1;
				rowH = Math.max(rowH, g[3]);
			}
		}
		BufferedImage img = new BufferedImage(W, y + rowH, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = gfx(img);
		DataOutputStream o = out(name + ".bin");
		o.writeShort(rects.size());
		for (int[] r : rects) {
			for (int k = 0; k < 4; k++) o.writeShort(r[k]);
			String[] v = anim[r[4]];
			String label = opt(v, "\"");
			// For a label of "%n", this gives sheet * n + animation; for example, sheet 1 with n =
			// 10 and animation 3 gives 13.
			if (label != null && label.endsWith("*")) label = "" + (Integer.parseInt(label.replace("*", "")) * n + r[4]); // %n
			// The colour goes through Long because eight hex digits can exceed int; six digits are
			// made opaque, while eight carry their own alpha.
			int c = (int) Long.parseLong(v[4], 16);
			if (v[4].length() == 6) c |= 0xff000000;
			if (r[5] == 1) c = new Color(c, true).brighter().getRGB();
			shape(g, v[5], r[0], r[1], r[2], r[3], new Color(c, true), label);
		}
		// After the rectangles come, per animation: width, height and frame count, then per frame
		// one piece (rectangle, dx, dy) and one object box.
		o.writeShort(n);
		for (int a = 0; a < n; a++) {
			String[] v = anim[a];
			int frames = Integer.parseInt(v[3].replace("*", ""));
			int[] f = first[a], gm = geometry(v);
			o.writeShort(Integer.parseInt(v[1]));
			o.writeShort(Integer.parseInt(v[2]));
			o.writeShort(frames);
			String ob = opt(v, "o=");
			// An "o=" option replaces the object box; otherwise the box is the drawn rectangle's
			// geometry.
			int[] obj = ob == null ? new int[] { gm[0], gm[1], gm[2], gm[3] } : Arrays.stream(ob.split(",")).mapToInt(Integer::parseInt).toArray();
			for (int k = 0; k < frames; k++) {
				o.writeShort(1); // one piece: frame rectangle, dx, dy
				// Starred animations alternate between their two rectangles from frame to frame.
				o.writeShort(f[0] + (v[3].endsWith("*") ? k % 2 : 0));
				o.writeShort(f[1]);
				o.writeShort(f[2]);
				o.writeShort(1); // object 0
				for (int q : obj) o.writeShort(q);
			}
		}
		o.close();
		ImageIO.write(img, "png", OUT.resolve(name + ".png").toFile());
	}

	static String opt(String[] v, String prefix) {
		// Options start at index 6, and the final slot of v is never filled, hence the null check.
		for (int k = 6; k < v.length; k++)
			if (v[k] != null && v[k].startsWith(prefix)) return v[k].substring(prefix.length());
		return null;
	}

	/** dx, dy, w, h of the drawn rectangle relative to the anchor point. */
	static int[] geometry(String[] v) {
		int w = Integer.parseInt(v[1]), h = Integer.parseInt(v[2]);
		String at = opt(v, "at="), in = opt(v, "i=");
		int i = in == null ? 0 : Integer.parseInt(in), dx = 0, dy = 0;
		if (at != null) {
			// "-w/2" and "-h/2" must be replaced before "-w" and "-h"; for example, with w = 32
			// and h = 24, "-w/2,-h" becomes "-16,-24".
			String[] p = at.replace("-w/2", "" + -w / 2).replace("-h/2", "" + -h / 2).replace("-w", "" + -w).replace("-h", "" + -h).split(",");
			dx = Integer.parseInt(p[0]);
			dy = Integer.parseInt(p[1]);
		}
		// The inset i trims every side; for example, w = 32 with i = 2 moves the origin by 2 and
		// leaves a width of 28.
		return new int[] { dx + i, dy + i, w - 2 * i, h - 2 * i };
	}

	static Graphics2D gfx(BufferedImage img) {
		Graphics2D g = img.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		return g;
	}

	/** One solid shape in its rectangle, plus an optional centred word. */
	static void shape(Graphics2D g, String s, int x, int y, int w, int h, Color c, String label) {
		Color dark = c.darker().darker();
		g.setColor(c);
		Shape sh = null;
		switch (s) {
		case "fill": g.fillRect(x, y, w, h); break;
		case "box": sh = new Rectangle(x, y, w - 1, h - 1); break;
		case "oval": sh = new Ellipse2D.Float(x, y, w - 1, h - 1); break;
		case "left": sh = new Polygon(new int[] { x, x + w - 1, x + w - 1 }, new int[] { y + h / 2, y, y + h - 1 }, 3); break;
		case "right": sh = new Polygon(new int[] { x + w - 1, x, x }, new int[] { y + h / 2, y, y + h - 1 }, 3); break;
		case "up": sh = new Polygon(new int[] { x + w / 2, x, x + w - 1 }, new int[] { y, y + h - 1, y + h - 1 }, 3); break;
		case "down": sh = new Polygon(new int[] { x + w / 2, x, x + w - 1 }, new int[] { y + h - 1, y, y }, 3); break;
		// A ring is only a 3-pixel outline and gets no darker border.
		case "ring": g.setStroke(new BasicStroke(3)); g.drawRect(x + 1, y + 1, w - 3, h - 3); break;
		case "slash": case "bslash":
			g.fillRect(x, y, w, h);
			g.setColor(dark);
			g.setStroke(new BasicStroke(w / 6f));
			if (s.equals("slash")) g.drawLine(x + 3, y + h - 4, x + w - 4, y + 3); else g.drawLine(x + 3, y + 3, x + w - 4, y + h - 4);
			break;
		}
		if (sh != null) {
			g.fill(sh);
			g.setColor(dark);
			g.setStroke(new BasicStroke(2));
			g.draw(sh);
		}
		g.setStroke(new BasicStroke(1));
		if (label != null && !label.isEmpty()) {
			// The size starts at 55% of the height, capped at 26, and drops a point at a time
			// until the label fits in w - 4 or reaches 6.
			Font f = bold.deriveFont(Math.min(h * 0.55f, 26f));
			while (g.getFontMetrics(f).stringWidth(label) > w - 4 && f.getSize2D() > 6) f = f.deriveFont(f.getSize2D() - 1);
			g.setFont(f);
			FontMetrics m = g.getFontMetrics();
			// This is a weighted brightness; for example, ffe040 gives (765 + 1344 + 64) / 10 =
			// 217, so the text is black.
			g.setColor((c.getRed() * 3 + c.getGreen() * 6 + c.getBlue()) / 10 > 140 ? Color.BLACK : Color.WHITE);
			g.drawString(label, x + (w - m.stringWidth(label)) / 2, y + (h - m.getHeight()) / 2 + m.getAscent());
		}
	}

	/** Pictures loaded with ImageManager.load / Image.createImage. */
	static void pictures() throws IOException {
		BufferedImage map = new BufferedImage(480, 1200, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = gfx(map);
		g.setColor(new Color(0xdde8c8));
		g.fillRect(0, 0, 480, 1200);
		Color[] path = { new Color(0xe04040), new Color(0x40a0e0), new Color(0x40c040) };
		g.setStroke(new BasicStroke(6));
		for (int l = 0; l < 3; l++) {
			g.setColor(path[l]);
			// Nine segments join each path's ten points, using the same point() values that
			// pni.dat stores.
			for (int p = 0; p < 9; p++) g.drawLine(point(l, p)[0], point(l, p)[1], point(l, p + 1)[0], point(l, p + 1)[1]);
		}
		shape(g, "box", 140, 1150, 200, 40, new Color(0x909090), "START");
		shape(g, "box", 140, 20, 200, 60, new Color(0x30c040), "FREEDOM");
		picture("map1", map);
		picture("splash", card(240, 160, 0x2060e0, "ROBO 3"));
		BufferedImage intro = card(400, 300, 0x283040, "The factory");
		g = gfx(intro);
		shape(g, "oval", 60, 150, 64, 64, new Color(0x2060e0), "R");
		g.setColor(new Color(0xff4040));
		g.fillRect(140, 180, 220, 4);
		shape(g, "right", 330, 160, 44, 44, new Color(0xd02020), null);
		picture("intro", intro);
		picture("level_end", card(320, 200, 0xffd040, "Path complete"));
		picture("end", card(320, 200, 0x30c040, "The end"));
		BufferedImage nf = card(240, 240, 0x000000, "Turn the phone upright");
		shape(gfx(nf), "up", 90, 20, 60, 60, new Color(0xffffff), null);
		picture("noflip", nf);
		for (int k = 1; k <= 3; k++) {
			int s = k == 2 ? 60 : 150;
			BufferedImage im = new BufferedImage(s, s, BufferedImage.TYPE_INT_ARGB);
			// krug1 and krug3 are 150-pixel translucent rings, and krug2 is an opaque 60-pixel
			// disc.
			shape(gfx(im), k == 2 ? "oval" : "ring", 0, 0, s, s, new Color(k == 3 ? 0xa0ff4060 : k == 2 ? 0xff3060c0 : 0xa0ffffff, true), null);
			picture("krug" + k, im);
		}
	}

	static BufferedImage card(int w, int h, int c, String text) {
		BufferedImage im = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		shape(gfx(im), "box", 0, 0, w, h, new Color(c), text);
		return im;
	}

	static void picture(String name, BufferedImage im) throws IOException {
		ImageIO.write(im, "png", OUT.resolve(name + ".png").toFile());
	}

	/** fonts/<name>/font_0.png + font_0: byte count, byte tracing, count x { UTF glyph, byte width }. */
	static void font(String[] f, String extra) throws Exception {
		Font font = Font.createFont(Font.TRUETYPE_FONT, new File(DEJAVU + f[1])).deriveFont(Float.parseFloat(f[2]));
		boolean outline = !f[4].isEmpty();
		int b = outline ? 1 : 0;
		StringBuilder glyphs = new StringBuilder();
		// The glyphs '!' to '~' make 94, and the extras must keep the total within 127, the
		// largest count a signed byte holds.
		for (char c = 33; c <= 126; c++) glyphs.append(c); // glyph 0 ('!') also gives the width of a space
		glyphs.append(extra);
		if (glyphs.length() > 127) throw new IOException("too many glyphs");
		FontMetrics m = gfx(new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB)).getFontMetrics(font);
		int[] w = new int[glyphs.length()];
		int total = 0;
		// Each cell is the glyph's advance plus one pixel per side when an outline is drawn.
		for (int i = 0; i < w.length; i++) total += w[i] = m.charWidth(glyphs.charAt(i)) + 2 * b;
		int h = m.getAscent() + m.getDescent() + 2 * b;
		BufferedImage img = new BufferedImage(total, h, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = gfx(img);
		g.setFont(font);
		DataOutputStream o = out("fonts/" + f[0] + "/font_0");
		o.writeByte(w.length);
		o.writeByte(0);
		for (int i = 0, x = 0; i < w.length; x += w[i++]) {
			String s = "" + glyphs.charAt(i);
			if (outline) {
				g.setColor(new Color(Integer.parseInt(f[4], 16)));
				// The outline colour is drawn at all nine offsets from -1 to 1, and the text
				// colour is then drawn on top.
				for (int d = 0; d < 9; d++) g.drawString(s, x + b + d % 3 - 1, m.getAscent() + b + d / 3 - 1);
			}
			g.setColor(new Color(Integer.parseInt(f[3], 16)));
			g.drawString(s, x + b, m.getAscent() + b);
			o.writeUTF(s);
			o.writeByte(w[i]);
		}
		o.close();
		ImageIO.write(img, "png", OUT.resolve("fonts/" + f[0] + "/font_0.png").toFile());
	}

	/** <name>.wav: 8 kHz mono 8-bit PCM, notes "Hz:ms" (0 Hz = silence). */
	static void sounds() throws IOException {
		String[][] snd = { { "main", "262:180 330:180 392:180 330:180" }, { "robo_die", "400:80 300:80 200:80 120:160" },
				{ "end", "523:150 659:150 784:150 1047:300" }, { "level_complete", "523:100 659:100 784:250" }, { "laser_hit_bomb", "90:250" },
				{ "laser_hit_gun", "180:150 120:150" }, { "laser_hit_mirror", "1200:60 1500:60" }, { "laser_hit_stone", "250:80" },
				{ "move_anything", "140:70" }, { "menu_select", "880:40" }, { "menu_push", "660:50 990:50" }, { "map", "330:150 392:150 440:150 392:150" },
				{ "step", "220:30" } };
		for (String[] s : snd) {
			ByteArrayOutputStream pcm = new ByteArrayOutputStream();
			for (String note : s[1].split(" ")) {
				// There are 8 samples per millisecond; for example, a 30 ms note gives 240
				// samples.
				int hz = Integer.parseInt(note.split(":")[0]), n = Integer.parseInt(note.split(":")[1]) * 8;
				for (int i = 0; i < n; i++) {
					// The volume ramps over the first and last 80 samples (10 ms), so each note
					// fades in and out.
					double env = Math.min(1, Math.min(i, n - i) / 80.0);
					// This is an unsigned 8-bit square wave around 128, swinging from 78 to 178; 0
					// Hz stays at 128.
					pcm.write(128 + (int) (hz == 0 ? 0 : 50 * env * Math.signum(Math.sin(2 * Math.PI * hz * i / 8000.0))));
				}
			}
			byte[] d = pcm.toByteArray();
			DataOutputStream o = out(s[0] + ".wav");
			o.writeBytes("RIFF");
			// WAV sizes are little-endian, hence reverseBytes; the RIFF size counts the 36 header
			// bytes after this field plus the data.
			o.writeInt(Integer.reverseBytes(36 + d.length));
			o.writeBytes("WAVEfmt ");
			// Reversing 1<<16|1 writes format 1 and then channel count 1 as two little-endian
			// shorts; 8000 appears twice, as both sample rate and byte rate; 8<<16|1 gives block
			// align 1 and 8 bits.
			for (int v : new int[] { 16, 1 << 16 | 1, 8000, 8000, 8 << 16 | 1 }) o.writeInt(Integer.reverseBytes(v)); // PCM, mono, 8 kHz, 8 bit
			o.writeBytes("data");
			o.writeInt(Integer.reverseBytes(d.length));
			o.write(d);
			o.close();
		}
	}
}
