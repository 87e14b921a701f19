/*
 * Smooths a stroke's sampled points into a denser polyline by joining consecutive points with
 * cubic Bezier segments whose control points come from the midpoints of neighbouring chords.
 * createCurve computes every control point up front. It then samples each segment from its start
 * point to its end point with the given step, interpolating x, y and width through the bezier3func
 * helpers and dropping samples that moved less than InkPen.PIXEL_DELTA. Inputs with fewer than
 * four points come back unchanged, and the last two input points are appended as given.
 */
package com.arcsoft.drawingkit.utils;

import com.arcsoft.drawingkit.data.DrawingPoint;
import com.arcsoft.drawingkit.pen.InkPen;

import java.util.ArrayList;
import java.util.List;

/**
 * Create Bezier Curve according control points.
 *
 */
public class BezierCurve {

    /**
     * start names an input point the caller has already emitted; sampling resumes at the first
     * point matching it within 0.0001 on both axes, or at index 0 if none matches. step must be
     * positive or the sampling loop never ends.
     */
    public static List<DrawingPoint> createCurve(List<DrawingPoint> input, float step, DrawingPoint start) {
        int inputSize = input.size();
        if (inputSize >= 4) {
            DrawingPoint[] input_t = new DrawingPoint[inputSize];
            List<DrawingPoint> ret = new ArrayList<DrawingPoint>();
            // 将input中的点等分放在input_t, 求中间点
            for (int i = 0;i < inputSize;i ++) {
                // The index wraps, so the last midpoint lies between the last and first inputs and
                // the points are treated as a closed ring.
                int ni = (i + 1) % inputSize;
                DrawingPoint inputionA = input.get(i);
                DrawingPoint inputionB = input.get(ni);
                input_t[i] = new DrawingPoint();
                input_t[i].x = (inputionA.x + inputionB.x) / 2;
                input_t[i].y = (inputionA.y + inputionB.y) / 2;
                input_t[i].width = (inputionA.width + inputionB.width) / 2;
            }
            // 根据中点求控制点
            DrawingPoint[] inputAnchor = new DrawingPoint[inputSize * 2];
            DrawingPoint inputionANN = null; // A'
            DrawingPoint inputionAN = null; // A
            DrawingPoint inputionAP = null; // A''
            DrawingPoint input_N = null; // inpution_N
            DrawingPoint inputionAC = null; // A'C' = AB+A'B'
            // For each point P, take the chord midpoints on either side and shift both by the
            // offset that moves their own midpoint onto P. Then scale their distance from P by
            // 0.6. Example with P0=(0,0), P1=(10,0), P2=(10,10): for P1 the midpoints are (5,0)
            // and (10,5), their midpoint is (7.5,2.5) and the shift is (2.5,-2.5). That gives
            // (7.5,-2.5) and (12.5,2.5), which become incoming (8.5,-1.5) and outgoing (11.5,1.5).
            for (int i = 0;i < inputSize;i ++) {
                // A
                inputionAN = input_t[i];
                // A'
                inputionANN = input_t[(i + inputSize - 1) % inputSize];
                // A''
                inputionAP = input.get(i);
                inputionAC = new DrawingPoint();
                inputionAC.x = (inputionAN.x + inputionANN.x) / 2;
                inputionAC.y = (inputionAN.y + inputionANN.y) / 2;
                float dx = inputionAP.x - inputionAC.x;
                float dy = inputionAP.y - inputionAC.y;
                // A'C'
                inputAnchor[i * 2] = new DrawingPoint();
                // Anchor 2i is P's incoming control and 2i+1 its outgoing one; widths come
                // straight from the midpoints and are not scaled.
                inputAnchor[i * 2].x = inputionANN.x + dx;
                inputAnchor[i * 2].y = inputionANN.y + dy;
                inputAnchor[i * 2].width = inputionANN.width;
                // 以0.6倍长度插值作为控制点
                float v = 0.6f;
                // controls len
                float clx = (inputAnchor[i * 2].x - inputionAP.x) * v;
                float cly = (inputAnchor[i * 2].y - inputionAP.y) * v;
                // control point
                inputAnchor[i * 2].x = clx + inputionAP.x;
                inputAnchor[i * 2].y = cly + inputionAP.y;
                
                // B''C''
                inputAnchor[((i * 2) + 1) % (inputSize * 2)] = new DrawingPoint();
                inputAnchor[((i * 2) + 1) % (inputSize * 2)].x = inputionAN.x + dx;
                inputAnchor[((i * 2) + 1) % (inputSize * 2)].y = inputionAN.y + dy;
                inputAnchor[((i * 2) + 1) % (inputSize * 2)].width = inputionAN.width;
                // control points
                clx = (inputAnchor[((i * 2) + 1) % (inputSize * 2)].x - inputionAP.x) * v;
                cly = (inputAnchor[((i * 2) + 1) % (inputSize * 2)].y - inputionAP.y) * v;
                inputAnchor[((i * 2) + 1) % (inputSize * 2)].x = inputionAP.x + clx;
                inputAnchor[((i * 2) + 1) % (inputSize * 2)].y = inputionAP.y + cly;
            }

            DrawingPoint[] tmpPoints = new DrawingPoint[4];
            for (int t = 0;t < 4;t ++) {
                tmpPoints[t] = new DrawingPoint();
            }
            DrawingPoint lastPoint = null;
            int beginIndex = 0;
            if (start != null) {
                for (int x = 0;x < inputSize;x ++) {
                    input_N = input.get(x);
                    if (Math.abs(input_N.x - start.x) <= 0.0001 && Math.abs(input_N.y - start.y) <= 0.0001) {
                        beginIndex = x;
                        break;
                    }
                }
            } else {
                input_N = input.get(0);
                ret.add(new DrawingPoint(input_N.x, input_N.y, input_N.pressure, input_N.width, input_N.timeStamp));
                // Without start, the first point is emitted as given and sampling begins at the
                // second point, so the first segment stays straight.
                beginIndex = 1;
            }
            // Segment i joins P(i) to P(i+1) using P(i)'s outgoing and P(i+1)'s incoming control;
            // stopping at inputSize - 3 leaves the final segment straight.
            for (int i = beginIndex; i < inputSize - 2; i ++) {
                // calculate bezier curve
                tmpPoints[0] = input.get(i);
                tmpPoints[1] = inputAnchor[(i * 2) + 1];
                tmpPoints[2] = inputAnchor[((i * 2) + 2) % (inputSize * 2)];
                tmpPoints[3] = input.get((i + 1) % inputSize);

                // t runs from 1 down to 0, which the helpers map from the segment's start to its
                // end; float steps may stop short of 0, and the end point is reached again as the
                // next segment's t = 1.
                for (float t = 1; t >= 0; t -= step) {
                    // Curve samples carry pressure and timestamp 0; the width argument holds the
                    // interpolated width.
                    DrawingPoint tPoint = new DrawingPoint(bezier3funcX(t, tmpPoints), bezier3funcY(t, tmpPoints), 0, 
                            bezier3funcP(t, tmpPoints), 0);
                    if (lastPoint == null) {
                        ret.add(tPoint);
                    } else {
                        float ddx = Math.abs(tPoint.x - lastPoint.x);
                        float ddy = Math.abs(tPoint.y - lastPoint.y);
                        if (ddx >= InkPen.PIXEL_DELTA || ddy >= InkPen.PIXEL_DELTA) {
                            ret.add(tPoint);
                        } else {	// means equal to last point
                            // Keeping the last emitted point as the reference lets many tiny steps
                            // add up until one crosses PIXEL_DELTA on an axis.
                            tPoint = lastPoint;
                        }
                    }
                    lastPoint = tPoint;
                }
            }
            // The last two inputs are copied without smoothing, even when the final curve sample
            // already sits on the first of them.
            input_N = input.get(inputSize - 2);
            ret.add(new DrawingPoint(input_N.x, input_N.y, input_N.pressure, input_N.width, input_N.timeStamp));
            DrawingPoint lastInput = input.get(inputSize - 1);
            ret.add(new DrawingPoint(lastInput.x, lastInput.y, lastInput.pressure, lastInput.width, lastInput.timeStamp));
            input = ret;
        }
        return input;
    }

    /**
     * Cubic Bernstein form with controlP[0] weighted by uu cubed, so uu = 1 returns the first
     * control and uu = 0 the last; at uu = 0.5 the weights are 0.125, 0.375, 0.375 and 0.125.
     */
    private static float bezier3funcX(float uu, DrawingPoint[] controlP) {
        float part0 = controlP[0].x * uu * uu * uu;
        float part1 = controlP[1].x * 3 * uu * uu * (1 - uu);
        float part2 = controlP[2].x * 3 * uu * (1 - uu) * (1 - uu);
        float part3 = controlP[3].x * (1 - uu) * (1 - uu) * (1 - uu);

        return (part0 + part1 + part2 + part3);
    }


    private static float bezier3funcY(float uu, DrawingPoint[] controlP) {
        float part0 = controlP[0].y * uu * uu * uu;
        float part1 = controlP[1].y * 3 * uu * uu * (1-uu);
        float part2 = controlP[2].y * 3 * uu * (1-uu) * (1-uu);
        float part3 = controlP[3].y * (1-uu) * (1-uu) * (1-uu);

        return (part0 + part1 + part2 + part3);
    }

    /**
     * Applies the same weights to width, so stroke width moves smoothly from one endpoint's width
     * to the next through the control widths.
     */
    private static float bezier3funcP(float uu, DrawingPoint[] controlP)
    {
        float part0 = controlP[0].width * uu * uu * uu;
        float part1 = controlP[1].width * 3 * uu * uu * (1-uu);
        float part2 = controlP[2].width * 3 * uu * (1-uu) * (1-uu);
        float part3 = controlP[3].width * (1-uu) * (1-uu) * (1-uu);

        return (part0 + part1 + part2 + part3);
    }
}
