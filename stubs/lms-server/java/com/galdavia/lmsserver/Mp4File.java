/*
 * Part of the LMS server stand-in: the plainest video file a player opens, for the videos that the
 * data names (book_files, teachkit_files, the Vimeo stand-in's renditions). An MP4 (moov before
 * mdat) with one H.264 baseline track of the given size: one plain grey frame a second, each an
 * IDR picture whose macroblocks are all intra 16x16 DC-predicted with no residual.
 */
package com.galdavia.lmsserver;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

final class Mp4File {

    private static final int TIMESCALE = 1000;

    private Mp4File() {
    }

    /** An MP4 (brand isom) of width x height (even numbers), lasting the given seconds. */
    static byte[] video(int width, int height, int seconds) {
        int widthMbs = (width + 15) / 16;
        int heightMbs = (height + 15) / 16;
        byte[] sps = sps(widthMbs, heightMbs, (widthMbs * 16 - width) / 2, (heightMbs * 16 - height) / 2);
        byte[] pps = nal(0x68, new Bits().ue(0).ue(0).u(0, 1).u(0, 1).ue(0).ue(0).ue(0).u(0, 1).u(0, 2)
                .se(0).se(0).se(0).u(0, 1).u(0, 1).u(0, 1).trailing());
        ByteArrayOutputStream media = new ByteArrayOutputStream();
        int[] sizes = new int[Math.max(1, seconds)];
        for (int i = 0; i < sizes.length; i++) {
            byte[] frame = idrFrame(widthMbs * heightMbs, i % 2);
            sizes[i] = 4 + frame.length;
            media.write(ints(frame.length), 0, 4);
            media.write(frame, 0, frame.length);
        }
        long duration = (long) sizes.length * TIMESCALE;

        byte[] ftyp = box("ftyp", ascii("isom"), ints(0x200), ascii("isom"), ascii("mp41"));
        byte[] avcC = box("avcC", new byte[] {1, 66, (byte) 0xC0, 40, (byte) 0xFF, (byte) 0xE1}, shorts(sps.length), sps,
                new byte[] {1}, shorts(pps.length), pps);
        byte[] avc1 = box("avc1", new byte[6], shorts(1), new byte[16], shorts(width, height), ints(0x480000, 0x480000, 0),
                shorts(1), new byte[32], shorts(0x18, -1), avcC);
        byte[] stbl = box("stbl",
                box("stsd", ints(0, 1), avc1),
                box("stts", ints(0, 1, sizes.length, TIMESCALE)),
                box("stsc", ints(0, 1, 1, sizes.length, 1)),
                box("stsz", ints(0, 0, sizes.length), ints(sizes)),
                box("stco", ints(0, 1, 0)));
        byte[] minf = box("minf",
                box("vmhd", ints(1), new byte[8]),
                box("dinf", box("dref", ints(0, 1), box("url ", ints(1)))),
                stbl);
        byte[] mdia = box("mdia",
                box("mdhd", ints(0, 0, 0, TIMESCALE, (int) duration), shorts(0x55C4, 0)),
                box("hdlr", ints(0, 0), ascii("vide"), new byte[12], ascii("VideoHandler\0")),
                minf);
        byte[] trak = box("trak",
                box("tkhd", ints(3, 0, 0, 1, 0, (int) duration, 0, 0), shorts(0, 0, 0, 0), matrix(), ints(width << 16, height << 16)),
                mdia);
        byte[] moov = box("moov",
                box("mvhd", ints(0, 0, 0, TIMESCALE, (int) duration, 0x10000), shorts(0x100, 0), new byte[8], matrix(),
                        new byte[24], ints(2)),
                trak);
        // stco is moov's last box, so its one chunk offset is moov's last four bytes: the chunk
        // starts after the media-data box's header.
        ByteBuffer.wrap(moov).putInt(moov.length - 4, ftyp.length + moov.length + 8);
        return ByteBuffer.allocate(ftyp.length + moov.length + 8 + media.size())
                .put(ftyp).put(moov).put(box("mdat", media.toByteArray())).array();
    }

    /** Baseline profile, level 4, picture order count type 2, cropped to the picture's size. */
    private static byte[] sps(int widthMbs, int heightMbs, int cropRight, int cropBottom) {
        Bits bits = new Bits().u(66, 8).u(0xC0, 8).u(40, 8).ue(0).ue(0).ue(2).ue(1).u(0, 1)
                .ue(widthMbs - 1).ue(heightMbs - 1).u(1, 1).u(1, 1);
        if (cropRight > 0 || cropBottom > 0) {
            bits.u(1, 1).ue(0).ue(cropRight).ue(0).ue(cropBottom);
        } else {
            bits.u(0, 1);
        }
        return nal(0x67, bits.u(0, 1).trailing());
    }

    /**
     * An IDR slice of I macroblocks: each I_16x16 with DC prediction and no coded blocks
     * (mb_type 3, chroma DC prediction, no QP change, an empty DC block).
     */
    private static byte[] idrFrame(int macroblocks, int idrPicId) {
        Bits bits = new Bits().ue(0).ue(7).ue(0).u(0, 4).ue(idrPicId).u(0, 1).u(0, 1).se(0);
        for (int i = 0; i < macroblocks; i++) {
            bits.ue(3).ue(0).se(0).u(1, 1);
        }
        return nal(0x65, bits.trailing());
    }

    /** A NAL unit: its header byte, then the payload with emulation prevention bytes. */
    private static byte[] nal(int header, byte[] rbsp) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(header);
        int zeros = 0;
        for (byte b : rbsp) {
            if (zeros == 2 && (b & 0xFF) <= 3) {
                out.write(3);
                zeros = 0;
            }
            out.write(b);
            zeros = b == 0 ? zeros + 1 : 0;
        }
        return out.toByteArray();
    }

    private static byte[] box(String type, byte[]... parts) {
        int size = 8;
        for (byte[] part : parts) {
            size += part.length;
        }
        ByteBuffer box = ByteBuffer.allocate(size).putInt(size).put(ascii(type));
        for (byte[] part : parts) {
            box.put(part);
        }
        return box.array();
    }

    private static byte[] ints(int... values) {
        ByteBuffer buffer = ByteBuffer.allocate(4 * values.length);
        for (int value : values) {
            buffer.putInt(value);
        }
        return buffer.array();
    }

    private static byte[] shorts(int... values) {
        ByteBuffer buffer = ByteBuffer.allocate(2 * values.length);
        for (int value : values) {
            buffer.putShort((short) value);
        }
        return buffer.array();
    }

    /** The identity transformation of tkhd and mvhd. */
    private static byte[] matrix() {
        return ints(0x10000, 0, 0, 0, 0x10000, 0, 0, 0, 0x40000000);
    }

    private static byte[] ascii(String text) {
        return text.getBytes(StandardCharsets.US_ASCII);
    }

    /** An RBSP written bit by bit, with Exp-Golomb codes. */
    private static final class Bits {
        private final ByteArrayOutputStream out = new ByteArrayOutputStream();
        private int current;
        private int count;

        Bits u(int value, int length) {
            for (int i = length - 1; i >= 0; i--) {
                current = (current << 1) | ((value >> i) & 1);
                if (++count == 8) {
                    out.write(current);
                    current = 0;
                    count = 0;
                }
            }
            return this;
        }

        Bits ue(int value) {
            int length = 32 - Integer.numberOfLeadingZeros(value + 1);
            return u(0, length - 1).u(value + 1, length);
        }

        Bits se(int value) {
            return ue(value > 0 ? 2 * value - 1 : -2 * value);
        }

        /** The stop bit, then zeros to the byte's end. */
        byte[] trailing() {
            u(1, 1);
            while (count != 0) {
                u(0, 1);
            }
            return out.toByteArray();
        }
    }
}
