/*
 * Fetches ad results, builds a cached cryptographic primitive from an encoded keyset, and parses
 * caption data from SEI messages. fetchAd waits on an AdFetchTask's result queue and records the
 * outcome in ProcessorInsight.state. initializeKeyset fills the static cachedKeyset once and
 * afterwards returns at once. parseSeiNals walks SEI payloads with readVarLength and hands
 * matching ones to parseCcData, which copies caption bytes to every CaptionOutput.
 */
package app.util;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.internal.ads.ba;
import com.google.android.gms.internal.ads.p1_2;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.security.GeneralSecurityException;
import java.util.Date;
import java.util.Iterator;
import java.util.concurrent.TimeUnit;

import ads.AdFetchTask;
import ads.AdResult;
import ads.ByteReader;
import ads.CaptionOutput;
import ads.Catalogue;
import ads.ClientConfig;
import ads.ConfigEntry;
import ads.Flags;
import ads.Keyset;
import ads.KeysetParser;
import ads.KeysetPrimitive;
import ads.MethodResolver;
import ads.PrimitiveFactory;
import ads.ProcessorInsight;
import ads.Registry;
import ads.RegistryConfig;
import encoding.ByteDecoder;

public class AdUtil {

    /**
     * Assigned only by initializeKeyset; once it is non-null, later calls return true without
     * reading the flags or the resolver again.
     */
    public static KeysetPrimitive cachedKeyset;

    /**
     * Blocks the calling thread for up to 50 seconds on the task's result queue. A timeout and an
     * interrupt both leave result null; an interrupt is also logged under 2009.
     */
    public static AdResult fetchAd(Context context, int version, ba adRequestParcel, String pubId, String appId, ProcessorInsight processorInsight) {

        AdFetchTask adManager = new AdFetchTask(context, 1, adRequestParcel, pubId, appId,processorInsight);
        AdResult result = null;
        try {
            result = adManager.results.poll(50000, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            adManager.logEvent(2009, adManager.startTime, e);
        }

        // Logged after the wait on every path, whether a result arrived or not.
        adManager.logEvent(3004, adManager.startTime, null);

        if (result != null) {
            // State changes only when a result arrived: status 7 sets DISABLED and any other
            // status sets ENABLED.
            ProcessorInsight.state = result.status == 7 ? p1_2.DISABLED : p1_2.ENABLED;
        }
        // Callers get AdFetchTask.emptyResult() rather than null after a timeout or an interrupt.
        return result == null ? AdFetchTask.emptyResult() : result;


    }


    /**
     * Returns true when a primitive is already cached or is built now. Returns false when no
     * encoded keyset is found, it fails to decode, registry setup throws GeneralSecurityException,
     * or the factory returns null. Reflection errors from the resolved method reach the caller.
     */
    public static boolean initializeKeyset(MethodResolver resolver) throws IllegalAccessException, InvocationTargetException {
        if (cachedKeyset != null) {
            return true;
        }


        String encodedKeyset = ClientConfig.instance.flags.get(Flags.ENCODED_KEYSET);
        // An empty flag value counts as absent. The fallback method is invoked with a null
        // receiver, so it must be static and return a String.
        if (encodedKeyset == null || encodedKeyset.length() == 0) {
            encodedKeyset = null;
            if (resolver != null) {
                Method method = resolver.resolve("wCJZ843zNtSkKMoGSMKdcpsu6ggFXNA5rmM9kRCtd4jNPRIXc7Yg/+6vw3D1/ShN", "fqoL5OqbNwpX0+STfRhZkkeT0CV4fkIJkgX1nxTEgm8=");
                if (method != null) {
                    encodedKeyset = (String) method.invoke(null);
                }
            }
            // With no resolver, no resolved method or a null return, there is no keyset and
            // nothing is cached.
            if (encodedKeyset == null) {
                return false;
            }

        }


        byte[] keysetBytes;
        try {
            // A decoding error ends the call with false instead of propagating.
            keysetBytes = ByteDecoder.decode(encodedKeyset, true);
        } catch (IllegalArgumentException e3) {
            return false;
        }

        try {

            Keyset keyset = KeysetParser.parse(keysetBytes);

            // Each default entry must have a type URL, a primitive name and a catalogue name. The
            // first empty field throws and so aborts the whole setup with false through the catch
            // below.
            Iterator it = RegistryConfig.DEFAULT.getEntries().iterator();
            while (it.hasNext()) {
                ConfigEntry entry = (ConfigEntry) it.next();
                if (entry.getTypeUrl().isEmpty()) {
                    throw new GeneralSecurityException("Missing type_url.");
                } else if (entry.getPrimitiveName().isEmpty()) {
                    throw new GeneralSecurityException("Missing primitive_name.");
                } else if (entry.getCatalogueName().isEmpty()) {
                    throw new GeneralSecurityException("Missing catalogue_name.");
                } else if (!entry.getCatalogueName().equals("TinkAead") && !entry.getCatalogueName().equals("TinkMac") && !entry.getCatalogueName().equals("TinkHybridDecrypt") && !entry.getCatalogueName().equals("TinkHybridEncrypt") && !entry.getCatalogueName().equals("TinkPublicKeySign") && !entry.getCatalogueName().equals("TinkPublicKeyVerify") && !entry.getCatalogueName().equals("TinkStreamingAead") && !entry.getCatalogueName().equals("TinkDeterministicAead")) {

                    Catalogue<?> catalogue = Registry.getCatalogue(entry.getCatalogueName());
                    Registry.registerWrapper(catalogue.getPrimitiveWrapper());
                    Registry.registerKeyManager(catalogue.getKeyManager(), entry.isNewKeyAllowed());

                }


            }


            // The field is assigned before the check, so a null from the factory leaves it null
            // and a later call tries again.
            cachedKeyset = PrimitiveFactory.create(keyset);
            if (cachedKeyset != null) {
                return true;
            }

        } catch (GeneralSecurityException ignored) {

        }

        return false;


    }

    // MP4 timestamps count seconds from 1904-01-01, Date counts milliseconds from 1970-01-01
    public static Date mp4TimeToDate(long mp4Time) {
        // Shifts by the seconds between the two epochs, then scales to milliseconds; for example,
        // an MP4 time of 2082844800 gives Date(0).
        return new Date((mp4Time + -2082844800) * 1000);
    }

    /**
     * Each SEI message is a variable-length type, a variable-length size and a payload, read until
     * at most one byte remains. Only type 4 payloads of at least 8 bytes whose header matches the
     * checked codes reach parseCcData; all others are skipped.
     */
    public static void parseSeiNals(long presentationTimeUs, ByteReader sampleStrippedBuffer, CaptionOutput[] output) {
        while (true) {
            if (sampleStrippedBuffer.bytesLeft() <= 1) {
                return;
            }

            int payloadType = readVarLength(sampleStrippedBuffer);
            int payloadLength = readVarLength(sampleStrippedBuffer);
            // Computed before validation. On a malformed size it is replaced by the limit, which
            // leaves no bytes and ends the loop on the next pass.
            int nextPayloadPosition = sampleStrippedBuffer.getPosition() + payloadLength;

            // A size of -1 means the buffer ran out while the type or the size was being read.
            if (payloadLength != -1 && payloadLength <= sampleStrippedBuffer.bytesLeft()) {
                if (payloadType == 4 && payloadLength >= 8) {


                    int countryCode = sampleStrippedBuffer.readUnsignedByte();
                    int providerCode = sampleStrippedBuffer.readUnsignedShort();
                    int userIdentifier = 0;
                    // The header layout differs by provider: 49 has a 4-byte identifier before the
                    // type code, and 47 has one extra byte after it.
                    if (providerCode == 49) {
                        userIdentifier = sampleStrippedBuffer.readInt();
                    }
                    int userDataTypeCode = sampleStrippedBuffer.readUnsignedByte();
                    if (providerCode == 47) {
                        sampleStrippedBuffer.skipBytes(1);
                    }
                    boolean messageIsSupportedCeaCaption = countryCode == 181 && (providerCode == 49 || providerCode == 47) && userDataTypeCode == 3;
                    if (providerCode == 49) {
                        // Format Identifier
                        messageIsSupportedCeaCaption &= userIdentifier == 1195456820;
                    }
                    if (messageIsSupportedCeaCaption) {
                        parseCcData(presentationTimeUs, sampleStrippedBuffer, output);
                    }
                }
            } else {
                Log.w("CeaUtil", "Skipping remainder of malformed SEI NAL unit.");
                nextPayloadPosition = sampleStrippedBuffer.limit();
            }

            // Resumes at the payload's computed end, however many bytes parseCcData consumed.
            sampleStrippedBuffer.setPosition(nextPayloadPosition);
        }
    }


    /**
     * Reads a flags byte. When bit 0x40 is set, the low five bits count 3-byte entries (0x43 gives
     * 3 entries, or 9 bytes) and one further byte is skipped. When the bit is clear, nothing more
     * is read.
     */
    public static void parseCcData(long presentationTimeUs, ByteReader ccBuffer, CaptionOutput[] output) {
        int info = ccBuffer.readUnsignedByte();
        if ((info & 64) != 0) {
            ccBuffer.skipBytes(1);
            int ccCount = (info & 31) * 3;
            int currentPosition = ccBuffer.getPosition();
            // Each output is rewound to the same start, so all outputs receive identical bytes.
            for (CaptionOutput captionOutput : output) {
                ccBuffer.setPosition(currentPosition);
                captionOutput.sampleData(ccBuffer, ccCount);
                captionOutput.sampleMetadata(presentationTimeUs, 1, ccCount, 0, null);
            }
        }
    }

    /**
     * Adds up bytes while they are 0xFF and then adds the final byte; for example, FF FF 05 gives
     * 255 + 255 + 5 = 515. Returns -1 if the buffer ends first, even after some bytes were
     * consumed.
     */
    public static int readVarLength(ByteReader buffer) {
        int length = 0;
        int currentByte;
        do {
            if (buffer.bytesLeft() == 0) {
                return -1;
            }
            currentByte = buffer.readUnsignedByte();
            length += currentByte;

        } while (currentByte == 0xFF);
        return length;
    }

}
