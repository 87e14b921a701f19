/*
 * A fixed table of chips. Each row pairs an identifier string with a platform-side color format
 * number, an MV2ColorFormat bit copied from that enum's value, and width, height and Y-plane
 * alignment numbers. toString prints a row in constructor order; for example, QCOM_8974 gives
 * [qcom_8974, 21, 16, 32, 32, 2048].
 */
package evmetia.vemediacodec.common;

public enum VEChipInfo {
	/**
	 * UNKNOWN has a null type, which toString prints as the text null, and -1 in every numeric
	 * column. NVIDIA_TEGRA3 also has a -1, but only in its Y-plane column.
	 */
	UNKNOWN				(null,			-1, -1,									-1, -1,  		-1),

	EXYNOS_4X12			("exynos_4x12",	21, MV2ColorFormat.NV21.value,			1,  1,			1),
	EXYNOS_5410			("exynos_5410",	21, MV2ColorFormat.NV12.value, 			1,  1,			1),
	NVIDIA_TEGRA3		("nvidia_tegra3",	19, MV2ColorFormat.YUV420PL.value,	16,  16,		-1),
	NVIDIA_TEGRA4		("nvidia_tegra4",	19, MV2ColorFormat.YUV420PL.value,	   1,  16,			1),
	QCOM_8064			("qcom_8064",	21,	MV2ColorFormat.NV12.value, 			16, 32, 2048),
	QCOM_8960			("qcom_8960",	21,	MV2ColorFormat.NV12.value, 			16, 32, 2048),
	QCOM_8974			("qcom_8974",	21,	MV2ColorFormat.NV12.value, 			32, 32, 2048),

	INTEL_X86			("intel_x86",	21,	MV2ColorFormat.NV12.value,				 1,  1, 			1),

	MT_6592				("mt_6592",		19,	MV2ColorFormat.YUV420PL.value,				 1,  1, 			1);

	public final String type;
	public final int jColorFormat;
	/**
	 * Holds a plain int copied from an MV2ColorFormat constant, so each known row has exactly one
	 * bit set, such as 32 for NV21 on EXYNOS_4X12.
	 */
	public final int cColorFormat;
	public final int widthAlign;
	public final int heightAlign;
	public final int yplaneAlign;
	private VEChipInfo(String type, int jColorFormat, int cColorFormat, int widthAlign, int heightAlign, int yplaneAlign) {
		this.type = type;
		this.jColorFormat = jColorFormat;
		this.cColorFormat = cColorFormat;
		this.widthAlign = widthAlign;
		this.heightAlign = heightAlign;
		this.yplaneAlign = yplaneAlign;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("[").append(type).append(", ").append(jColorFormat).append(", ").append(cColorFormat).append(", ");
		sb.append(widthAlign).append(", ").append(heightAlign).append(", ").append(yplaneAlign).append("]");
		return sb.toString();
	}
}
