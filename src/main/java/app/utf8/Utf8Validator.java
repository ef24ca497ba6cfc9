/*
 * Checks whether byte ranges are well-formed UTF-8, and can validate a stream split into chunks by
 * carrying an incomplete trailing sequence as an int state. findMalformed returns 0 for valid
 * input, -1 for an invalid byte, or a packed state holding the lead byte and any continuation
 * bytes already seen. checkContinuation takes that state together with the next chunk, completes
 * the pending sequence, then resumes normal scanning. Bytes compare as signed values, so ASCII is
 * non-negative and continuation bytes are at most -65.
 */
package app.utf8;

abstract class Utf8Validator {

    private static int checkSingleByte(int i) {
        // Only the lead has arrived: leads above -12 can never start a valid sequence, so the
        // result is -1; otherwise the lead itself, negative but not -1, becomes the state.
        return i > -12 ? -1 : i;
    }

    private static int checkTwoBytes(int i, int i2) {
        // With both bytes sign-extended, XOR leaves the lead in bits 0-7 and the inverted second
        // byte in bits 8-15, e.g. -30 and -65 give 0x40E2; that nonzero field tells
        // checkContinuation the byte was already seen.
        return (i > -12 || i2 > -65) ? -1 : i ^ (i2 << 8);
    }

    private static int checkThreeBytes(int i, int i2, int i3) {
        if (i > -12 || i2 > -65 || i3 > -65) {
            return -1;
        }
        // The third byte ends up uninverted in bits 16-23, because two sign extensions cancel
        // there.
        return i ^ ((i2 << 8) ^ (i3 << 16));
    }

    private static int decodePartial(byte[] bArr, int i, int i2) {
        byte b = bArr[i - 1];
        // Number of bytes after the lead; callers pass only 0, 1 or 2.
        int i3 = i2 - i;
        if (i3 != 0) {
            if (i3 != 1) {
                if (i3 == 2) {
                    return checkThreeBytes(b, bArr[i], bArr[i + 1]);
                }
                throw new AssertionError();
            }
            return checkTwoBytes(b, bArr[i]);
        }
        return checkSingleByte(b);
    }

    public static boolean isWellFormed(byte[] bytes) {
        return isWellFormedRange(bytes, 0, bytes.length);
    }

    public static boolean isWellFormedRange(byte[] bArr, int i, int i2) {
        // Only 0 counts as valid, so a range ending mid-sequence is rejected here.
        return findMalformed(bArr, i, i2) == 0;
    }

    // Resumes validation using the state of an incomplete sequence left over from a previous chunk.
    public static int checkContinuation(int i, byte[] bArr, int i2, int i3) {
        // State 0 means nothing is pending; an empty chunk returns the state unchanged so it
        // carries over to the next call.
        if (i != 0) {
            if (i2 >= i3) {
                return i;
            }
            if ((byte) i < -32) {
                // Two-byte states hold only the lead, and leads below -62 are rejected.
                if ((byte) i < -62) {
                    return -1;
                }
                int i4 = i2 + 1;
                if (bArr[i2] > -65) {
                    return -1;
                }
                i2 = i4;
            } else if ((byte) i < -16) {
                // Re-inverting bits 8-15 gives the saved second byte, or 0 when only the lead was
                // stored; if the chunk ends again, a repacked state is returned.
                byte b = (byte) (~(i >> 8));
                if (b == 0) {
                    int i5 = i2 + 1;
                    byte b2 = bArr[i2];
                    if (i5 >= i3) {
                        return checkTwoBytes((byte) i, b2);
                    }
                    b = b2;
                    i2 = i5;
                }
                if (b > -65 || ((byte) i == -32 && b < -96) || ((byte) i == -19 && b >= -96)) {
                    return -1;
                }
                int i6 = i2 + 1;
                if (bArr[i2] > -65) {
                    return -1;
                }
                i2 = i6;
            } else {
                byte b3 = (byte) (~(i >> 8));
                byte b4;
                if (b3 == 0) {
                    int i7 = i2 + 1;
                    b3 = bArr[i2];
                    if (i7 >= i3) {
                        return checkTwoBytes((byte) i, b3);
                    }
                    i2 = i7;
                    b4 = 0;
                } else {
                    // Bits 16-23 hold the third byte for a state from checkThreeBytes and are 0
                    // for a two-byte state.
                    b4 = (byte) (i >> 16);
                }
                if (b4 == 0) {
                    int i8 = i2 + 1;
                    b4 = bArr[i2];
                    if (i8 >= i3) {
                        return checkThreeBytes((byte) i, b3, b4);
                    }
                    i2 = i8;
                }
                if (b3 > -65 || ((((byte) i) << 28) + (b3 + 112)) >> 30 != 0 || b4 > -65) {
                    return -1;
                }
                int i10 = i2 + 1;
                if (bArr[i2] > -65) {
                    return -1;
                }
                i2 = i10;
            }
        }
        // Once the pending sequence is complete, the rest of the chunk is scanned from the
        // advanced index.
        return findMalformed(bArr, i2, i3);
    }

    // Returns 0 when well-formed, -1 when malformed, otherwise the state of an incomplete trailing sequence.
    public static int findMalformed(byte[] bArr, int i, int i2) {
        // Skips the leading run of ASCII bytes and returns 0 if nothing else follows.
        while (i < i2 && bArr[i] >= 0) {
            i++;
        }
        if (i >= i2) {
            return 0;
        }
        return findMalformedSlow(bArr, i, i2);
    }

    private static int findMalformedSlow(byte[] bArr, int i, int i2) {
        while (i < i2) {
            int i3 = i + 1;
            byte b = bArr[i];
            if (b < 0) {
                if (b < -32) {
                    if (i3 >= i2) {
                        return b;
                    }
                    if (b >= -62) {
                        i += 2;
                        if (bArr[i3] <= -65) {
                            continue;
                        }
                    }
                    return -1;
                }
                if (b < -16) {
                    // Fewer than two bytes follow the lead, so decodePartial either packs them
                    // into a state or rejects them.
                    if (i3 >= i2 - 1) {
                        return decodePartial(bArr, i3, i2);
                    }
                    int i4 = i + 2;
                    byte b2 = bArr[i3];
                    // Besides being continuation bytes, a second byte after lead -32 must be at
                    // least -96, and one after lead -19 must be below -96.
                    if (b2 <= -65 && ((b != -32 || b2 >= -96) && (b != -19 || b2 < -96))) {
                        i += 3;
                        if (bArr[i4] <= -65) {
                            continue;
                        }
                    }
                    return -1;
                }
                if (i3 >= i2 - 2) {
                    return decodePartial(bArr, i3, i2);
                }
                int i5 = i + 2;
                byte b3 = bArr[i3];
                if (b3 <= -65) {
                    // The lead's low 4 bits, moved to the top and added to the second byte plus
                    // 112, must leave bits 30-31 zero. With lead -16, a second byte of -113 gives
                    // -1 and is rejected, while -112 gives 0 and passes. Lead -12 accepts only
                    // second bytes below -112.
                    if ((((b << 28) + (b3 + 112)) >> 30) == 0) {
                        int i6 = i + 3;
                        if (bArr[i5] <= -65) {
                            i += 4;
                            if (bArr[i6] <= -65) {
                                continue;
                            }
                        }
                    }
                }
                return -1;
            }
            i = i3;
        }
        return 0;
    }
}
