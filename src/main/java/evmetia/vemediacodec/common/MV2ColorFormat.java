/*
 * Lists color layouts, each with its own single-bit int in value, so several can be combined and
 * tested bitwise; UNKNOWN is 0.
 */
package evmetia.vemediacodec.common;

// Color format bit masks.
enum MV2ColorFormat {
    UNKNOWN 	(0),
    YUV420PL 	(1 << 0), 
    YUV422PL 	(1 << 1), 
    YUV444PL	(1 << 2), 
    QCOM_SEMIPL (1 << 3),
    NV12		(1 << 4),
    NV21		(1 << 5),
    NV12T       (1 << 6);

    public final int value;
    private MV2ColorFormat(int value) {
        this.value = value;
    }
}
