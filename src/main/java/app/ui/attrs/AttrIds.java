/*
 * Holds two kinds of fixed data: int arrays, each built once in the static initializer, and int
 * constants whose small values, from 0 to 62, fit as positions within those arrays. The arrays are
 * declared as blank finals and assigned together when the class is first initialized, so the first
 * read of any ATTRS_ field runs the whole initializer. The int constants are compile-time
 * constants and need no initializer. No method here links a constant to an array. Callers must
 * pair them, and a position is meaningful only in the array it was counted in.
 */
package app.ui.attrs;

/**
 * A utility class of constant references to attr ids and their indices.
 */
public final class AttrIds {

	/**
	 * Each ATTRS_ field is a blank final, assigned exactly once in the static block below. Because
	 * final applies only to the reference, the elements of an array can still be written by any
	 * code that holds it, and such a write would be seen by every later reader. Treat the contents
	 * as read-only.
	 */
	public static final int[] ATTRS_a;
	public static final int[] ATTRS_b;
	public static final int[] ATTRS_c;
	/**
	 * Assigned an empty array below, so its length is 0 and any position read from it throws
	 * ArrayIndexOutOfBoundsException. A loop over it simply runs zero times.
	 */
	public static final int[] ATTRS_d;
	public static final int[] ATTRS_e;
	public static final int[] ATTRS_f;
	public static final int[] ATTRS_g;
	/**
	 * Gets the same six values, in the same order, as ATTRS_M4. The two are still separate array
	 * objects, so == between them is false while Arrays.equals is true.
	 */
	public static final int[] ATTRS_h;
	public static final int[] ATTRS_i;
	public static final int[] ATTRS_j;
	public static final int[] ATTRS_k;
	public static final int[] ATTRS_t;
	public static final int[] ATTRS_u;
	public static final int[] ATTRS_x;
	public static final int[] ATTRS_y;
	public static final int[] ATTRS_z;
	public static final int[] ATTRS_A;
	/**
	 * The longest array here, with 127 entries, so any position from 0 to 126 is in range for it.
	 */
	public static final int[] ATTRS_B;
	public static final int[] ATTRS_C;
	public static final int[] ATTRS_K;
	public static final int[] ATTRS_L;
	public static final int[] ATTRS_M;
	public static final int[] ATTRS_Z;
	public static final int[] ATTRS_m0;
	public static final int[] ATTRS_n0;
	public static final int[] ATTRS_p0;
	public static final int[] ATTRS_f1;
	public static final int[] ATTRS_n1;
	public static final int[] ATTRS_o1;
	public static final int[] ATTRS_r1;
	public static final int[] ATTRS_v1;
	public static final int[] ATTRS_w1;
	public static final int[] ATTRS_x1;
	public static final int[] ATTRS_y1;
	public static final int[] ATTRS_z1;
	public static final int[] ATTRS_A1;
	public static final int[] ATTRS_B1;
	public static final int[] ATTRS_C1;
	public static final int[] ATTRS_D1;
	public static final int[] ATTRS_E1;
	public static final int[] ATTRS_F1;
	public static final int[] ATTRS_G1;
	public static final int[] ATTRS_H1;
	/**
	 * ATTRS_M1 holds only the first of this array's two values, so that value sits at position 0
	 * in both.
	 */
	public static final int[] ATTRS_I1;
	public static final int[] ATTRS_L1;
	public static final int[] ATTRS_M1;
	public static final int[] ATTRS_O1;
	public static final int[] ATTRS_R1;
	public static final int[] ATTRS_S1;
	public static final int[] ATTRS_T1;
	public static final int[] ATTRS_X1;
	public static final int[] ATTRS_Y1;
	public static final int[] ATTRS_Z1;
	/**
	 * Its three values are the last three entries of ATTRS_L, at positions 8 to 10 there but 0 to
	 * 2 here.
	 */
	public static final int[] ATTRS_a2;
	public static final int[] ATTRS_b2;
	public static final int[] ATTRS_c2;
	public static final int[] ATTRS_d2;
	public static final int[] ATTRS_e2;
	public static final int[] ATTRS_f2;
	public static final int[] ATTRS_g2;
	public static final int[] ATTRS_h2;
	public static final int[] ATTRS_i2;
	public static final int[] ATTRS_j2;
	public static final int[] ATTRS_k2;
	public static final int[] ATTRS_l2;
	public static final int[] ATTRS_q2;
	public static final int[] ATTRS_r2;
	public static final int[] ATTRS_t2;
	public static final int[] ATTRS_N2;
	public static final int[] ATTRS_R2;
	public static final int[] ATTRS_a3;
	public static final int[] ATTRS_l3;
	/**
	 * ATTRS_v3 and ATTRS_y3 are filled with identical two-element contents below, yet each gets
	 * its own array instance.
	 */
	public static final int[] ATTRS_v3;
	public static final int[] ATTRS_y3;
	/**
	 * Its two values recur inside many larger arrays, including ATTRS_Z, ATTRS_p0, ATTRS_L1,
	 * ATTRS_t2 and ATTRS_J5, each time at a different position.
	 */
	public static final int[] ATTRS_B3;
	public static final int[] ATTRS_E3;
	public static final int[] ATTRS_I3;
	public static final int[] ATTRS_M3;
	public static final int[] ATTRS_N3;
	public static final int[] ATTRS_P3;
	public static final int[] ATTRS_Q3;
	public static final int[] ATTRS_R3;
	public static final int[] ATTRS_S3;
	public static final int[] ATTRS_T3;
	public static final int[] ATTRS_U3;
	public static final int[] ATTRS_V3;
	public static final int[] ATTRS_W3;
	public static final int[] ATTRS_X3;
	public static final int[] ATTRS_Y3;
	public static final int[] ATTRS_Z3;
	public static final int[] ATTRS_a4;
	public static final int[] ATTRS_b4;
	public static final int[] ATTRS_c4;
	public static final int[] ATTRS_d4;
	/**
	 * Its one value also appears at position 1 of ATTRS_r1.
	 */
	public static final int[] ATTRS_e4;
	public static final int[] ATTRS_g4;
	public static final int[] ATTRS_h4;
	public static final int[] ATTRS_i4;
	public static final int[] ATTRS_j4;
	public static final int[] ATTRS_k4;
	public static final int[] ATTRS_m4;
	public static final int[] ATTRS_n4;
	public static final int[] ATTRS_y4;
	public static final int[] ATTRS_z4;
	public static final int[] ATTRS_A4;
	public static final int[] ATTRS_B4;
	public static final int[] ATTRS_K4;
	public static final int[] ATTRS_L4;
	public static final int[] ATTRS_M4;
	/**
	 * Its one value, 16843161, is at position 0 here and in ATTRS_j, but at position 1 in ATTRS_i,
	 * which shows why a position cannot be reused across arrays.
	 */
	public static final int[] ATTRS_N4;
	public static final int[] ATTRS_O4;
	public static final int[] ATTRS_P4;
	public static final int[] ATTRS_Q4;
	public static final int[] ATTRS_R4;
	public static final int[] ATTRS_S4;
	public static final int[] ATTRS_t5;
	public static final int[] ATTRS_H5;
	/**
	 * Has exactly 63 entries, positions 0 to 62. That is enough to take the largest constant value
	 * in this class, ATTR_S6 = 62.
	 */
	public static final int[] ATTRS_J5;
	public static final int[] ATTRS_T6;
	public static final int[] ATTRS_X6;
	public static final int[] ATTRS_Y6;
	public static final int[] ATTRS_Z6;
	public static final int[] ATTRS_a7;
	public static final int[] ATTRS_b7;
	public static final int[] ATTRS_c7;
	public static final int[] ATTRS_d7;
	public static final int[] ATTRS_e7;
	public static final int[] ATTRS_f7;
	/**
	 * Each ATTR_ field is a static final int with a constant initializer, so Java copies its value
	 * into the calling code when that code is compiled. Reading these constants does not trigger
	 * class initialization, and after one of them is changed, every class that uses it must be
	 * recompiled to see the new value.
	 */
	public static final int ATTR_A0 = 10;
	public static final int ATTR_A2 = 6;
	/**
	 * Many constants share the same value. ATTR_A3, ATTR_D3 and ATTR_G3 are all 1, so the compiler
	 * cannot tell them apart, and nothing stops one being used with an array it was not counted
	 * against.
	 */
	public static final int ATTR_A3 = 1;
	public static final int ATTR_A5 = 6;
	/**
	 * Used as a position, 42 needs an array of at least 43 entries. ATTRS_a has 29, so index 42
	 * would throw there, while ATTRS_B (127 entries) or ATTRS_J5 (63) would accept it.
	 */
	public static final int ATTR_A6 = 42;

	public static final int ATTR_B0 = 11;
	public static final int ATTR_B2 = 7;
	public static final int ATTR_B5 = 7;
	public static final int ATTR_B6 = 43;

	public static final int ATTR_C0 = 12;
	public static final int ATTR_C2 = 8;
	/**
	 * ATTR_C3, ATTR_C4 and ATTR_D hold the same value, 0, which is always the first position of a
	 * non-empty array and is out of range for the empty ATTRS_d.
	 */
	public static final int ATTR_C3 = 0;
	public static final int ATTR_C4 = 0;
	public static final int ATTR_C5 = 8;
	public static final int ATTR_C6 = 44;

	/**
	 * The names made of one uppercase letter with no digit form two counting runs. ATTR_D through
	 * ATTR_J go 0 to 6, and the count restarts at ATTR_N = 0.
	 */
	public static final int ATTR_D = 0;
	public static final int ATTR_D0 = 13;
	public static final int ATTR_D2 = 9;
	public static final int ATTR_D3 = 1;
	public static final int ATTR_D4 = 1;
	public static final int ATTR_D5 = 9;
	public static final int ATTR_D6 = 45;

	public static final int ATTR_E = 1;
	public static final int ATTR_E0 = 14;
	public static final int ATTR_E2 = 10;
	public static final int ATTR_E4 = 2;
	public static final int ATTR_E5 = 10;
	public static final int ATTR_E6 = 46;

	public static final int ATTR_F = 2;
	public static final int ATTR_F0 = 15;
	public static final int ATTR_F2 = 11;
	public static final int ATTR_F3 = 0;
	public static final int ATTR_F4 = 3;
	/**
	 * Within the digit-5 uppercase names the step is not always 1: ATTR_E5 = 10 is followed by
	 * ATTR_F5 = 13, and ATTR_G5 = 15.
	 */
	public static final int ATTR_F5 = 13;
	public static final int ATTR_F6 = 47;

	public static final int ATTR_G = 3;
	public static final int ATTR_G0 = 16;
	public static final int ATTR_G2 = 12;
	public static final int ATTR_G3 = 1;
	public static final int ATTR_G4 = 4;
	public static final int ATTR_G5 = 15;
	public static final int ATTR_G6 = 48;

	public static final int ATTR_H = 4;
	public static final int ATTR_H0 = 17;
	public static final int ATTR_H2 = 13;
	public static final int ATTR_H3 = 2;
	public static final int ATTR_H4 = 5;
	/**
	 * The digit-6 uppercase run climbs by one from ATTR_A6 = 42 to ATTR_K6 = 52, then resumes at
	 * ATTR_L6 = 55. No constant in this series holds 53 or 54.
	 */
	public static final int ATTR_H6 = 49;

	public static final int ATTR_I = 5;
	public static final int ATTR_I0 = 18;
	public static final int ATTR_I2 = 14;
	public static final int ATTR_I4 = 6;
	/**
	 * The digit-5 uppercase names restart here, with ATTR_I5 = 0 followed by ATTR_K5 = 0, ATTR_L5
	 * = 1 and ATTR_M5 = 2, so two names in this run share position 0.
	 */
	public static final int ATTR_I5 = 0;
	public static final int ATTR_I6 = 50;

	public static final int ATTR_J = 6;
	public static final int ATTR_J0 = 19;
	public static final int ATTR_J1 = 0;
	public static final int ATTR_J2 = 15;
	public static final int ATTR_J3 = 0;
	public static final int ATTR_J4 = 7;
	public static final int ATTR_J6 = 51;

	public static final int ATTR_K0 = 20;
	public static final int ATTR_K1 = 1;
	public static final int ATTR_K2 = 16;
	public static final int ATTR_K3 = 1;
	public static final int ATTR_K5 = 0;
	public static final int ATTR_K6 = 52;

	public static final int ATTR_L0 = 21;
	public static final int ATTR_L2 = 19;
	public static final int ATTR_L3 = 2;
	public static final int ATTR_L5 = 1;
	public static final int ATTR_L6 = 55;

	public static final int ATTR_M0 = 22;
	public static final int ATTR_M2 = 20;
	public static final int ATTR_M5 = 2;
	public static final int ATTR_M6 = 56;

	/**
	 * Starts the second single-letter uppercase run. It climbs by one from ATTR_N = 0 to ATTR_Y =
	 * 11, so for example ATTR_S = 5 is the sixth entry of whatever array it is paired with.
	 */
	public static final int ATTR_N = 0;
	public static final int ATTR_N0 = 23;
	public static final int ATTR_N1 = 0;
	public static final int ATTR_N5 = 3;
	public static final int ATTR_N6 = 57;

	public static final int ATTR_O = 1;
	public static final int ATTR_O0 = 24;
	public static final int ATTR_O2 = 0;
	public static final int ATTR_O3 = 0;
	public static final int ATTR_O5 = 4;
	public static final int ATTR_O6 = 58;

	public static final int ATTR_P = 2;
	public static final int ATTR_P0 = 25;
	public static final int ATTR_P1 = 0;
	public static final int ATTR_P2 = 1;
	public static final int ATTR_P5 = 5;
	/**
	 * ATTR_P6 = 59 as a position needs at least 60 entries. Of the arrays here, ATTRS_B, ATTRS_z1,
	 * ATTRS_A1, ATTRS_C1, ATTRS_g2 and ATTRS_J5 are long enough.
	 */
	public static final int ATTR_P6 = 59;

	public static final int ATTR_Q = 3;
	public static final int ATTR_Q0 = 26;
	public static final int ATTR_Q1 = 1;
	public static final int ATTR_Q2 = 2;
	public static final int ATTR_Q5 = 6;
	public static final int ATTR_Q6 = 60;

	public static final int ATTR_R = 4;
	public static final int ATTR_R0 = 27;
	public static final int ATTR_R5 = 7;
	public static final int ATTR_R6 = 61;

	public static final int ATTR_S = 5;
	public static final int ATTR_S0 = 28;
	public static final int ATTR_S2 = 1;
	public static final int ATTR_S5 = 8;
	/**
	 * ATTR_S6 = 62 is the largest value among all the constants, so 63 entries is the longest
	 * array any of them needs.
	 */
	public static final int ATTR_S6 = 62;

	public static final int ATTR_T = 6;
	public static final int ATTR_T0 = 29;
	public static final int ATTR_T2 = 2;
	public static final int ATTR_T4 = 0;
	public static final int ATTR_T5 = 9;

	public static final int ATTR_U = 7;
	public static final int ATTR_U0 = 30;
	public static final int ATTR_U1 = 0;
	public static final int ATTR_U2 = 3;
	public static final int ATTR_U4 = 1;
	public static final int ATTR_U5 = 10;
	/**
	 * The digit-6 names wrap around here: ATTR_U6, ATTR_V6 and ATTR_W6 are 0, 1 and 2, while the
	 * lowercase digit-6 run starts at ATTR_a6 = 16.
	 */
	public static final int ATTR_U6 = 0;

	public static final int ATTR_V = 8;
	public static final int ATTR_V0 = 31;
	public static final int ATTR_V1 = 1;
	public static final int ATTR_V2 = 4;
	public static final int ATTR_V4 = 2;
	public static final int ATTR_V5 = 11;
	public static final int ATTR_V6 = 1;

	public static final int ATTR_W = 9;
	public static final int ATTR_W0 = 32;
	public static final int ATTR_W1 = 2;
	public static final int ATTR_W2 = 6;
	public static final int ATTR_W4 = 3;
	public static final int ATTR_W5 = 12;
	public static final int ATTR_W6 = 2;

	/**
	 * Both ATTR_X and ATTR_Y sit past the end of a 10-entry array, such as ATTRS_a3 or ATTRS_R2,
	 * since the last valid position there is 9.
	 */
	public static final int ATTR_X = 10;
	public static final int ATTR_X0 = 33;
	public static final int ATTR_X2 = 7;
	public static final int ATTR_X4 = 4;
	public static final int ATTR_X5 = 13;

	public static final int ATTR_Y = 11;
	public static final int ATTR_Y0 = 34;
	public static final int ATTR_Y2 = 8;
	public static final int ATTR_Y4 = 5;
	public static final int ATTR_Y5 = 14;

	public static final int ATTR_Z0 = 35;
	public static final int ATTR_Z2 = 9;
	public static final int ATTR_Z4 = 6;
	public static final int ATTR_Z5 = 15;

	/**
	 * Starts the lowercase digit-0 run. ATTR_a0 through ATTR_l0 climb by one from 0 to 11, so they
	 * overlap the uppercase digit-0 values that begin at ATTR_A0 = 10.
	 */
	public static final int ATTR_a0 = 0;
	/**
	 * Continues the uppercase digit-0 run, which climbs from ATTR_A0 = 10 to ATTR_Z0 = 35 and then
	 * on to 36 here.
	 */
	public static final int ATTR_a1 = 36;
	public static final int ATTR_a5 = 7;
	public static final int ATTR_a6 = 16;

	public static final int ATTR_b0 = 1;
	public static final int ATTR_b1 = 37;
	public static final int ATTR_b3 = 0;
	public static final int ATTR_b5 = 8;
	public static final int ATTR_b6 = 17;

	public static final int ATTR_c0 = 2;
	/**
	 * The run skips 38: ATTR_b1 = 37 is followed directly by ATTR_c1 = 39, so no name in this run
	 * holds 38.
	 */
	public static final int ATTR_c1 = 39;
	public static final int ATTR_c3 = 1;
	public static final int ATTR_c5 = 9;
	public static final int ATTR_c6 = 18;

	public static final int ATTR_d0 = 3;
	public static final int ATTR_d1 = 40;
	public static final int ATTR_d3 = 2;
	public static final int ATTR_d5 = 10;
	public static final int ATTR_d6 = 19;

	public static final int ATTR_e0 = 4;
	public static final int ATTR_e1 = 41;
	public static final int ATTR_e3 = 3;
	public static final int ATTR_e5 = 11;
	public static final int ATTR_e6 = 20;

	public static final int ATTR_f0 = 5;
	public static final int ATTR_f3 = 4;
	public static final int ATTR_f4 = 0;
	public static final int ATTR_f5 = 12;
	public static final int ATTR_f6 = 21;

	public static final int ATTR_g0 = 6;
	/**
	 * A separate digit-1 count starts here at 0 and climbs through ATTR_m1 = 6, alongside the
	 * ATTR_a1 to ATTR_e1 values in the 36 to 41 range.
	 */
	public static final int ATTR_g1 = 0;
	public static final int ATTR_g3 = 5;
	public static final int ATTR_g5 = 13;
	public static final int ATTR_g6 = 22;

	public static final int ATTR_h0 = 7;
	public static final int ATTR_h1 = 1;
	public static final int ATTR_h3 = 6;
	public static final int ATTR_h5 = 14;
	public static final int ATTR_h6 = 23;

	public static final int ATTR_i0 = 8;
	public static final int ATTR_i1 = 2;
	public static final int ATTR_i3 = 7;
	public static final int ATTR_i5 = 15;
	public static final int ATTR_i6 = 24;

	public static final int ATTR_j0 = 9;
	public static final int ATTR_j1 = 3;
	public static final int ATTR_j3 = 8;
	public static final int ATTR_j5 = 16;
	public static final int ATTR_j6 = 25;

	public static final int ATTR_k0 = 10;
	public static final int ATTR_k1 = 4;
	public static final int ATTR_k3 = 9;
	public static final int ATTR_k5 = 17;
	public static final int ATTR_k6 = 26;

	/**
	 * Starts the lowercase single-letter run, ATTR_l = 0 to ATTR_s = 7, which restarts at ATTR_v =
	 * 0 and ATTR_w = 1.
	 */
	public static final int ATTR_l = 0;
	public static final int ATTR_l0 = 11;
	public static final int ATTR_l1 = 5;
	public static final int ATTR_l4 = 0;
	public static final int ATTR_l5 = 18;
	public static final int ATTR_l6 = 27;

	public static final int ATTR_m = 1;
	public static final int ATTR_m1 = 6;
	public static final int ATTR_m2 = 0;
	public static final int ATTR_m3 = 0;
	public static final int ATTR_m5 = 19;
	public static final int ATTR_m6 = 28;

	public static final int ATTR_n = 2;
	public static final int ATTR_n2 = 1;
	public static final int ATTR_n3 = 1;
	public static final int ATTR_n5 = 20;
	public static final int ATTR_n6 = 29;

	public static final int ATTR_o = 3;
	/**
	 * ATTR_o0 = 3 matches ATTR_d0 and ATTR_t0, so the same position is reached under three names.
	 */
	public static final int ATTR_o0 = 3;
	public static final int ATTR_o2 = 2;
	public static final int ATTR_o3 = 2;
	public static final int ATTR_o4 = 0;
	public static final int ATTR_o5 = 21;
	public static final int ATTR_o6 = 30;

	public static final int ATTR_p = 4;
	public static final int ATTR_p1 = 0;
	public static final int ATTR_p2 = 3;
	public static final int ATTR_p3 = 3;
	public static final int ATTR_p4 = 1;
	public static final int ATTR_p5 = 22;
	public static final int ATTR_p6 = 31;

	public static final int ATTR_q = 5;
	/**
	 * A third digit-0 count begins here, ATTR_q0 = 0 to ATTR_s0 = 2, and then continues from
	 * ATTR_t0 = 3 up to ATTR_z0 = 9.
	 */
	public static final int ATTR_q0 = 0;
	public static final int ATTR_q1 = 1;
	public static final int ATTR_q3 = 4;
	public static final int ATTR_q4 = 2;
	public static final int ATTR_q5 = 23;
	public static final int ATTR_q6 = 32;

	public static final int ATTR_r = 6;
	public static final int ATTR_r0 = 1;
	public static final int ATTR_r3 = 5;
	public static final int ATTR_r4 = 3;
	public static final int ATTR_r5 = 24;
	public static final int ATTR_r6 = 33;

	public static final int ATTR_s = 7;
	public static final int ATTR_s0 = 2;
	public static final int ATTR_s1 = 0;
	public static final int ATTR_s2 = 0;
	public static final int ATTR_s3 = 6;
	public static final int ATTR_s4 = 4;
	public static final int ATTR_s5 = 25;
	public static final int ATTR_s6 = 34;

	public static final int ATTR_t0 = 3;
	public static final int ATTR_t1 = 1;
	/**
	 * ATTR_t3 = 10 and ATTR_u3 = 11 carry on the digit-3 run that climbs from ATTR_b3 = 0 through
	 * ATTR_k3 = 9.
	 */
	public static final int ATTR_t3 = 10;
	public static final int ATTR_t4 = 5;
	public static final int ATTR_t6 = 35;

	public static final int ATTR_u0 = 4;
	public static final int ATTR_u1 = 2;
	public static final int ATTR_u2 = 0;
	public static final int ATTR_u3 = 11;
	public static final int ATTR_u4 = 6;
	/**
	 * The lowercase digit-5 names restart at ATTR_u5 = 0 and reach ATTR_z5 = 5, while ATTR_a5
	 * through ATTR_t5 occupy 7 to 25.
	 */
	public static final int ATTR_u5 = 0;
	public static final int ATTR_u6 = 36;

	public static final int ATTR_v = 0;
	public static final int ATTR_v0 = 5;
	public static final int ATTR_v2 = 1;
	public static final int ATTR_v4 = 7;
	public static final int ATTR_v5 = 1;
	public static final int ATTR_v6 = 37;

	public static final int ATTR_w = 1;
	public static final int ATTR_w0 = 6;
	public static final int ATTR_w2 = 2;
	public static final int ATTR_w3 = 0;
	public static final int ATTR_w4 = 8;
	public static final int ATTR_w5 = 2;
	public static final int ATTR_w6 = 38;

	public static final int ATTR_x0 = 7;
	public static final int ATTR_x2 = 3;
	public static final int ATTR_x3 = 1;
	public static final int ATTR_x4 = 9;
	public static final int ATTR_x5 = 3;
	public static final int ATTR_x6 = 39;

	public static final int ATTR_y0 = 8;
	public static final int ATTR_y2 = 4;
	public static final int ATTR_y5 = 4;
	public static final int ATTR_y6 = 40;

	public static final int ATTR_z0 = 9;
	public static final int ATTR_z2 = 5;
	public static final int ATTR_z3 = 0;
	public static final int ATTR_z5 = 5;
	/**
	 * Ends the lowercase digit-6 run, which climbs by one from ATTR_a6 = 16. The next value, 42,
	 * is held by ATTR_A6.
	 */
	public static final int ATTR_z6 = 41;

	static {
		// The static block runs once, when the class is first initialized, and assigns every
		// ATTRS_ field in turn. Each assignment creates a new array, so no two fields share an
		// instance, even where their contents match. The position of a value inside an array
		// matters: in this array, 2130968647 is at 0 and 2130968980 is at 13.
		ATTRS_a = new int[]{2130968647, 2130968655, 2130968656, 2130968804, 2130968805, 2130968806, 2130968807, 2130968808, 2130968809, 2130968849, 2130968866, 2130968867, 2130968891, 2130968980, 2130968987, 2130968995, 2130968996, 2130968999, 2130969012, 2130969031, 2130969142, 2130969207, 2130969276, 2130969287, 2130969288, 2130969418, 2130969421, 2130969515, 2130969525};
		// ATTRS_b and ATTRS_c each hold one value, so only position 0 is valid for them.
		ATTRS_b = new int[]{16842931};
		ATTRS_c = new int[]{16843071};
		// A zero-length array. Code that looks up a fixed position in it must first check its
		// length.
		ATTRS_d = new int[0];
		// Shares five of its six values with ATTRS_a but numbers them differently: 2130968980 is
		// at position 3 here and at 13 in ATTRS_a.
		ATTRS_e = new int[]{2130968647, 2130968655, 2130968766, 2130968980, 2130969421, 2130969525};
		ATTRS_f = new int[]{2130968910, 2130969018};
		ATTRS_g = new int[]{16842994, 2130968704, 2130968705, 2130969131, 2130969132, 2130969203, 2130969378, 2130969384};
		// Same contents as ATTRS_M4, assigned further down. Changing an element of one leaves the
		// other as it is, since each is its own array.
		ATTRS_h = new int[]{16843036, 16843156, 16843157, 16843158, 16843532, 16843533};
		ATTRS_i = new int[]{16842960, 16843161};
		ATTRS_j = new int[]{16843161, 16843849, 16843850, 16843851};
		ATTRS_k = new int[]{16842964, 16843919, 16844096, 2130968891, 2130968911, 2130969121, 2130969122, 2130969412};
		ATTRS_t = new int[]{2130969406, 2130969407, 2130969409, 2130969410};
		ATTRS_u = new int[]{2130969118, 2130969119};
		ATTRS_x = new int[]{16843033, 2130969397, 2130969513, 2130969514};
		ATTRS_y = new int[]{16843074, 2130969508, 2130969509, 2130969510};
		ATTRS_z = new int[]{16842804, 16843117, 16843118, 16843119, 16843120, 16843666, 16843667};
		ATTRS_A = new int[]{16842804, 2130968635, 2130968636, 2130968637, 2130968638, 2130968639, 2130968875, 2130968876, 2130968877, 2130968878, 2130968880, 2130968881, 2130968882, 2130968883, 2130968938, 2130968961, 2130968970, 2130969054, 2130969124, 2130969464, 2130969492};
		// Holds 127 entries. The first two are the small values 16842839 and 16842926, and after
		// them the block of large values.
		ATTRS_B = new int[]{16842839, 16842926, 2130968576, 2130968577, 2130968578, 2130968579, 2130968580, 2130968581, 2130968582, 2130968583, 2130968584, 2130968585, 2130968586, 2130968587, 2130968588, 2130968590, 2130968591, 2130968592, 2130968593, 2130968594, 2130968595, 2130968596, 2130968597, 2130968598, 2130968599, 2130968600, 2130968601, 2130968602, 2130968603, 2130968604, 2130968605, 2130968606, 2130968607, 2130968608, 2130968612, 2130968618, 2130968619, 2130968620, 2130968621, 2130968634, 2130968679, 2130968697, 2130968698, 2130968699, 2130968700, 2130968701, 2130968707, 2130968708, 2130968721, 2130968730, 2130968774, 2130968775, 2130968776, 2130968777, 2130968778, 2130968779, 2130968780, 2130968787, 2130968788, 2130968795, 2130968819, 2130968863, 2130968864, 2130968865, 2130968868, 2130968870, 2130968885, 2130968886, 2130968888, 2130968889, 2130968890, 2130968995, 2130969010, 2130969127, 2130969128, 2130969129, 2130969130, 2130969133, 2130969134, 2130969135, 2130969136, 2130969137, 2130969138, 2130969139, 2130969140, 2130969141, 2130969230, 2130969231, 2130969232, 2130969275, 2130969277, 2130969292, 2130969294, 2130969295, 2130969296, 2130969339, 2130969340, 2130969341, 2130969342, 2130969394, 2130969395, 2130969431, 2130969475, 2130969477, 2130969478, 2130969479, 2130969481, 2130969482, 2130969483, 2130969484, 2130969487, 2130969488, 2130969527, 2130969528, 2130969529, 2130969530, 2130969580, 2130969589, 2130969590, 2130969591, 2130969592, 2130969593, 2130969594, 2130969595, 2130969596, 2130969597, 2130969598};
		ATTRS_C = new int[]{2130968648, 2130968659, 2130968661, 2130968997, 2130969175, 2130969212, 2130969578};
		ATTRS_K = new int[]{16843065, 2130968985, 2130969013, 2130969184, 2130969371, 2130969373, 2130969538, 2130969541, 2130969543};
		ATTRS_L = new int[]{2130968657, 2130968891, 2130968922, 2130968923, 2130968924, 2130968925, 2130968926, 2130968988, 2130969224, 2130969226, 2130969227};
		ATTRS_M = new int[]{2130968657, 2130968891, 2130969023, 2130969026, 2130969028, 2130969029, 2130969032, 2130969044, 2130969045, 2130969046, 2130969053, 2130969182};
		ATTRS_Z = new int[]{16843840, 2130968657, 2130968669, 2130968670, 2130968671, 2130968672, 2130968673, 2130968675, 2130968676, 2130968677, 2130968975, 2130969345, 2130969348};
		ATTRS_m0 = new int[]{2130968622};
		ATTRS_n0 = new int[]{16843071, 16843072, 2130968712, 2130968713, 2130968714, 2130968716, 2130968717, 2130968718, 2130968810, 2130968811, 2130968813, 2130968814, 2130968816};
		ATTRS_p0 = new int[]{16842804, 16842901, 16842904, 16842923, 16843039, 16843087, 16843237, 2130968724, 2130968725, 2130968728, 2130968729, 2130968731, 2130968732, 2130968733, 2130968735, 2130968736, 2130968737, 2130968738, 2130968739, 2130968740, 2130968741, 2130968746, 2130968747, 2130968748, 2130968750, 2130968759, 2130968760, 2130968761, 2130968762, 2130968763, 2130968764, 2130968765, 2130968902, 2130968986, 2130969000, 2130969004, 2130969308, 2130969345, 2130969348, 2130969375, 2130969489, 2130969493};
		ATTRS_f1 = new int[]{2130968723, 2130968742, 2130968743, 2130968744, 2130969343, 2130969385, 2130969386};
		ATTRS_n1 = new int[]{2130969014, 2130969016, 2130969017};
		ATTRS_o1 = new int[]{2130968755, 2130968758};
		ATTRS_r1 = new int[]{2130968756, 2130969167, 2130969344};
		ATTRS_v1 = new int[]{2130968770, 2130968771, 2130968817, 2130968913, 2130968914, 2130968915, 2130968916, 2130968917, 2130968918, 2130968919, 2130969178, 2130969329, 2130969331, 2130969413, 2130969515, 2130969516, 2130969526};
		ATTRS_w1 = new int[]{2130969062, 2130969063};
		ATTRS_x1 = new int[]{16843173, 16843551, 2130968623};
		ATTRS_y1 = new int[]{16843015, 2130968702, 2130968709, 2130968710};
		// ATTRS_z1 and ATTRS_C1 share their first 13 entries. ATTRS_C1 then inserts 16843189 and
		// 16843190, so 16843551 is at position 13 here but at 15 in ATTRS_C1, and every later
		// shared value is shifted in the same way.
		ATTRS_z1 = new int[]{16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843039, 16843040, 16843071, 16843072, 16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840, 2130968626, 2130968664, 2130968665, 2130968666, 2130968720, 2130968800, 2130968874, 2130968941, 2130968942, 2130968943, 2130968944, 2130968945, 2130968946, 2130968947, 2130968948, 2130968949, 2130968950, 2130968951, 2130968952, 2130968953, 2130968955, 2130968956, 2130968957, 2130968958, 2130968959, 2130969064, 2130969065, 2130969066, 2130969067, 2130969068, 2130969069, 2130969070, 2130969071, 2130969072, 2130969073, 2130969074, 2130969075, 2130969076, 2130969077, 2130969078, 2130969079, 2130969080, 2130969081, 2130969082, 2130969083, 2130969084, 2130969085, 2130969086, 2130969087, 2130969088, 2130969089, 2130969090, 2130969091, 2130969092, 2130969093, 2130969094, 2130969095, 2130969096, 2130969097, 2130969098, 2130969099, 2130969100, 2130969101, 2130969102, 2130969103, 2130969104, 2130969105, 2130969107, 2130969108, 2130969109, 2130969110, 2130969111, 2130969112, 2130969113, 2130969114, 2130969197, 2130969198, 2130969238, 2130969264, 2130969547, 2130969549, 2130969581};
		ATTRS_A1 = new int[]{16842948, 16842965, 16842966, 16842967, 16842968, 16842969, 16842972, 16843039, 16843040, 16843071, 16843072, 16843699, 16843700, 16843840, 2130968664, 2130968665, 2130968666, 2130968720, 2130968797, 2130968800, 2130968941, 2130968942, 2130968943, 2130968944, 2130968945, 2130968946, 2130968947, 2130968948, 2130968949, 2130968950, 2130968951, 2130968952, 2130968953, 2130968955, 2130968956, 2130968957, 2130968958, 2130968959, 2130969056, 2130969064, 2130969065, 2130969066, 2130969067, 2130969068, 2130969069, 2130969070, 2130969071, 2130969072, 2130969073, 2130969074, 2130969075, 2130969076, 2130969077, 2130969078, 2130969079, 2130969080, 2130969081, 2130969082, 2130969083, 2130969084, 2130969085, 2130969086, 2130969087, 2130969088, 2130969089, 2130969090, 2130969091, 2130969092, 2130969093, 2130969094, 2130969095, 2130969096, 2130969097, 2130969098, 2130969099, 2130969100, 2130969101, 2130969102, 2130969103, 2130969104, 2130969105, 2130969107, 2130969108, 2130969109, 2130969110, 2130969111, 2130969112, 2130969113, 2130969114, 2130969117};
		ATTRS_B1 = new int[]{2130968802, 2130969270};
		ATTRS_C1 = new int[]{16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843039, 16843040, 16843071, 16843072, 16843189, 16843190, 16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840, 2130968626, 2130968664, 2130968665, 2130968666, 2130968720, 2130968800, 2130968862, 2130968874, 2130968941, 2130968942, 2130968943, 2130968944, 2130968945, 2130968946, 2130968947, 2130968948, 2130968949, 2130968950, 2130968951, 2130968952, 2130968953, 2130968955, 2130968956, 2130968957, 2130968958, 2130968959, 2130969064, 2130969065, 2130969066, 2130969067, 2130969068, 2130969069, 2130969070, 2130969071, 2130969072, 2130969073, 2130969074, 2130969075, 2130969076, 2130969077, 2130969078, 2130969079, 2130969080, 2130969081, 2130969082, 2130969083, 2130969084, 2130969085, 2130969086, 2130969087, 2130969088, 2130969089, 2130969090, 2130969091, 2130969092, 2130969093, 2130969094, 2130969095, 2130969096, 2130969097, 2130969098, 2130969099, 2130969100, 2130969101, 2130969102, 2130969103, 2130969104, 2130969105, 2130969107, 2130969108, 2130969109, 2130969110, 2130969111, 2130969112, 2130969113, 2130969114, 2130969197, 2130969198, 2130969238, 2130969264, 2130969547, 2130969549};
		ATTRS_D1 = new int[]{2130969050, 2130969411};
		ATTRS_E1 = new int[]{16842931, 2130969059, 2130969060, 2130969061, 2130969106, 2130969115, 2130969116};
		ATTRS_F1 = new int[]{2130968633, 2130968843, 2130968844, 2130968845, 2130968846, 2130968847, 2130968848, 2130968850, 2130968851};
		ATTRS_G1 = new int[]{2130968631, 2130968632, 2130968662, 2130968773, 2130968879, 2130968974, 2130969393, 2130969496};
		ATTRS_H1 = new int[]{2130968769, 2130968891, 2130968920, 2130968986, 2130969375, 2130969382};
		// ATTRS_M1, two lines down, is this array cut to its first element.
		ATTRS_I1 = new int[]{2130968667, 2130968668};
		ATTRS_L1 = new int[]{16842766, 2130968657, 2130968658, 2130968678, 2130968891, 2130968902, 2130968927, 2130968928, 2130968986, 2130968998, 2130969177, 2130969283, 2130969308, 2130969345, 2130969348, 2130969375, 2130969572};
		ATTRS_M1 = new int[]{2130968667};
		ATTRS_O1 = new int[]{2130969040, 2130969125};
		ATTRS_R1 = new int[]{2130968962, 2130968963, 2130968964, 2130968965, 2130968966, 2130968967, 2130968968};
		ATTRS_S1 = new int[]{16844082, 16844083, 16844095, 16844143, 16844144, 2130968960, 2130968969, 2130968970, 2130968971, 2130969554};
		ATTRS_T1 = new int[]{16843017, 16843264, 2130968972};
		ATTRS_X1 = new int[]{16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051};
		ATTRS_Y1 = new int[]{16843173, 16844052};
		ATTRS_Z1 = new int[]{2130968625, 2130968695, 2130968818, 2130968839, 2130969221, 2130969309, 2130969315, 2130969325, 2130969583};
		ATTRS_a2 = new int[]{2130969224, 2130969226, 2130969227};
		ATTRS_b2 = new int[]{16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770, 16843840, 2130968842, 2130968973, 2130969197, 2130969199, 2130969547, 2130969549};
		// ATTRS_c2 and ATTRS_e2 agree on their first 16 entries and then differ. This one ends
		// with 2130969585 to 2130969588, while ATTRS_e2 ends with 2130969584 to 2130969587, so
		// 2130969585 is at position 16 here and at 17 there.
		ATTRS_c2 = new int[]{16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770, 16843840, 2130968842, 2130968973, 2130969197, 2130969199, 2130969547, 2130969549, 2130969585, 2130969586, 2130969587, 2130969588};
		ATTRS_d2 = new int[]{2130968842, 2130968874, 2130968973, 2130969048, 2130969199, 2130969238, 2130969240, 2130969241, 2130969242, 2130969243, 2130969387, 2130969547};
		ATTRS_e2 = new int[]{16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770, 16843840, 2130968842, 2130968973, 2130969197, 2130969199, 2130969547, 2130969549, 2130969584, 2130969585, 2130969586, 2130969587};
		ATTRS_f2 = new int[]{2130968973, 2130969199, 2130969200, 2130969201, 2130969214, 2130969216, 2130969217, 2130969551, 2130969552, 2130969553};
		ATTRS_g2 = new int[]{16842948, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843701, 16843702, 2130968664, 2130968665, 2130968666, 2130968720, 2130968800, 2130969064, 2130969065, 2130969066, 2130969067, 2130969068, 2130969069, 2130969070, 2130969071, 2130969072, 2130969073, 2130969074, 2130969075, 2130969076, 2130969077, 2130969078, 2130969079, 2130969080, 2130969081, 2130969082, 2130969083, 2130969084, 2130969085, 2130969086, 2130969087, 2130969088, 2130969089, 2130969090, 2130969091, 2130969092, 2130969093, 2130969094, 2130969096, 2130969097, 2130969098, 2130969099, 2130969100, 2130969101, 2130969102, 2130969103, 2130969104, 2130969105, 2130969107, 2130969108, 2130969109, 2130969110, 2130969111, 2130969112, 2130969113, 2130969114, 2130969176, 2130969180, 2130969183, 2130969187};
		ATTRS_h2 = new int[]{16842927, 16842948, 16843046, 16843047, 16843048, 2130968867, 2130968869, 2130969181, 2130969374};
		ATTRS_i2 = new int[]{16842931, 16842996, 16842997, 16843137};
		ATTRS_j2 = new int[]{2130969011, 2130969015};
		ATTRS_k2 = new int[]{16843436, 16843437};
		ATTRS_l2 = new int[]{2130968650, 2130968651, 2130968652, 2130968653};
		ATTRS_q2 = new int[]{2130969144, 2130969145, 2130969146, 2130969147, 2130969148};
		ATTRS_r2 = new int[]{16843296};
		ATTRS_t2 = new int[]{16842964, 16843191, 16843192, 16843193, 16843194, 16843237, 2130968657, 2130968658, 2130968827, 2130968891, 2130968999, 2130969001, 2130969002, 2130969003, 2130969005, 2130969006, 2130969308, 2130969345, 2130969348, 2130969414, 2130969415};
		ATTRS_N2 = new int[]{2130968722, 2130969343, 2130969386};
		ATTRS_R2 = new int[]{16843277, 2130968852, 2130968853, 2130968854, 2130968855, 2130969211, 2130969293, 2130969599, 2130969600, 2130969601};
		// Ten entries, positions 0 to 9. Its first four values also open the small-value part of
		// ATTRS_t2, from that array's position 1.
		ATTRS_a3 = new int[]{16843191, 16843192, 16843193, 16843194, 2130969024, 2130969033, 2130969034, 2130969041, 2130969042, 2130969046};
		ATTRS_l3 = new int[]{16843237, 2130968715, 2130968724, 2130968726, 2130968727, 2130968728, 2130969308, 2130969345, 2130969348, 2130969408, 2130969414, 2130969415};
		// ATTRS_v3 and ATTRS_y3 get identical two-value contents. ATTRS_Q4 holds their second
		// value, 2130969573, at position 0.
		ATTRS_v3 = new int[]{2130968709, 2130969573};
		ATTRS_y3 = new int[]{2130968709, 2130969573};
		ATTRS_B3 = new int[]{2130969345, 2130969348};
		// ATTRS_E3 and ATTRS_I3 differ only in their first element, so positions 1 and 2 hold the
		// same values in both.
		ATTRS_E3 = new int[]{16843958, 16844159, 2130969124};
		ATTRS_I3 = new int[]{16842804, 16844159, 2130969124};
		ATTRS_M3 = new int[]{2130968757, 2130969049};
		// A one-element array, so position 0 is its only valid index.
		ATTRS_N3 = new int[]{2130969206};
		ATTRS_P3 = new int[]{16842766, 16842960, 16843156, 16843230, 16843231, 16843232};
		ATTRS_Q3 = new int[]{16842754, 16842766, 16842960, 16843014, 16843156, 16843230, 16843231, 16843233, 16843234, 16843235, 16843236, 16843237, 16843375, 2130968589, 2130968609, 2130968611, 2130968624, 2130968803, 2130969005, 2130969006, 2130969213, 2130969372, 2130969532};
		ATTRS_R3 = new int[]{16842926, 16843052, 16843053, 16843054, 16843055, 16843056, 16843057, 2130969281, 2130969416};
		ATTRS_S3 = new int[]{2130969188, 2130969189, 2130969190, 2130969191, 2130969192, 2130969193};
		ATTRS_T3 = new int[]{2130968626, 2130968874, 2130969196, 2130969198, 2130969238, 2130969547};
		ATTRS_U3 = new int[]{2130969215, 2130969218};
		ATTRS_V3 = new int[]{2130968629, 2130968841, 2130969056, 2130969194, 2130969197, 2130969376};
		ATTRS_W3 = new int[]{2130968856, 2130969057};
		ATTRS_X3 = new int[]{2130969461, 2130969462, 2130969463};
		ATTRS_Y3 = new int[]{16842964, 16842973, 16843039, 2130968891, 2130968979, 2130969023, 2130969025, 2130969027, 2130969028, 2130969029, 2130969030, 2130969033, 2130969034, 2130969035, 2130969036, 2130969037, 2130969038, 2130969039, 2130969043, 2130969046, 2130969182, 2130969345, 2130969348};
		ATTRS_Z3 = new int[]{2130968754, 2130969460};
		ATTRS_a4 = new int[]{2130968871, 2130968872, 2130968873, 2130969123, 2130969172, 2130969179, 2130969202, 2130969209, 2130969219, 2130969533, 2130969534, 2130969535};
		ATTRS_b4 = new int[]{16843126, 16843465, 2130969220};
		ATTRS_c4 = new int[]{2130969405};
		ATTRS_d4 = new int[]{16842972, 16843551, 2130969095, 2130969197, 2130969581};
		ATTRS_e4 = new int[]{2130969167};
		ATTRS_g4 = new int[]{2130969185, 2130969577};
		ATTRS_h4 = new int[]{2130969223, 2130969229};
		ATTRS_i4 = new int[]{16842948, 16842987, 16842993, 2130968932, 2130968933, 2130968934, 2130968935, 2130968936, 2130969058, 2130969306, 2130969392, 2130969398};
		ATTRS_j4 = new int[]{2130969019};
		ATTRS_k4 = new int[]{2130968674};
		ATTRS_m4 = new int[]{16842970, 16843039, 16843296, 16843364, 2130968759, 2130968796, 2130968857, 2130968976, 2130969007, 2130969055, 2130969289, 2130969290, 2130969337, 2130969338, 2130969417, 2130969425, 2130969582};
		ATTRS_n4 = new int[]{2130968822, 2130968823, 2130968824, 2130968825, 2130968826, 2130968828, 2130968829, 2130968830, 2130968831, 2130968832};
		ATTRS_y4 = new int[]{2130968810, 2130968811, 2130968812, 2130968813, 2130968814, 2130968815, 2130968816, 2130969345, 2130969348, 2130969414, 2130969415};
		ATTRS_z4 = new int[]{16842766, 16842788, 16843078, 16843486, 16843487, 2130968977, 2130968978, 2130969051, 2130969052, 2130969497, 2130969498, 2130969499, 2130969500, 2130969501, 2130969505, 2130969506, 2130969507, 2130969511, 2130969538, 2130969539, 2130969540, 2130969542};
		ATTRS_A4 = new int[]{2130969389, 2130969390, 2130969391};
		ATTRS_B4 = new int[]{16843039, 2130968610, 2130968627, 2130968654, 2130968657, 2130968658, 2130968891, 2130969173};
		ATTRS_K4 = new int[]{16842930, 16843126, 16843131, 16843362, 2130969276};
		ATTRS_L4 = new int[]{16842960, 2130968801};
		// Repeats the six values of ATTRS_h in a fresh array.
		ATTRS_M4 = new int[]{16843036, 16843156, 16843157, 16843158, 16843532, 16843533};
		// Its single value is the last entry of ATTRS_i and the first of ATTRS_j.
		ATTRS_N4 = new int[]{16843161};
		ATTRS_O4 = new int[]{2130968858};
		ATTRS_P4 = new int[]{16843044, 16843045, 16843074, 2130969377, 2130969396, 2130969429, 2130969430, 2130969432, 2130969502, 2130969503, 2130969504, 2130969537, 2130969544, 2130969545};
		ATTRS_Q4 = new int[]{2130969573};
		ATTRS_R4 = new int[]{16842754, 16842994, 16843087};
		ATTRS_S4 = new int[]{2130969433, 2130969434, 2130969435, 2130969436, 2130969437, 2130969438, 2130969439, 2130969440, 2130969441, 2130969442, 2130969443, 2130969444, 2130969445, 2130969446, 2130969447, 2130969448, 2130969449, 2130969450, 2130969451, 2130969452, 2130969453, 2130969454, 2130969455, 2130969457, 2130969458, 2130969459};
		ATTRS_t5 = new int[]{16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105, 16843106, 16843107, 16843108, 16843692, 16843958, 16844165, 2130968961, 2130968970, 2130969464, 2130969492};
		ATTRS_H5 = new int[]{2130969490};
		// Has 63 entries, counted as 3 small values followed by 60 large ones, so its last
		// position is 62.
		ATTRS_J5 = new int[]{16842766, 16842906, 16843088, 2130968684, 2130968685, 2130968686, 2130968687, 2130968688, 2130968689, 2130968690, 2130968691, 2130968692, 2130968693, 2130968694, 2130968833, 2130968834, 2130968835, 2130968836, 2130968837, 2130968838, 2130968894, 2130968895, 2130968896, 2130968897, 2130968898, 2130968899, 2130968903, 2130968904, 2130968905, 2130968906, 2130968907, 2130968908, 2130968909, 2130968912, 2130968981, 2130968982, 2130968983, 2130968984, 2130968991, 2130968992, 2130968993, 2130968994, 2130969233, 2130969234, 2130969235, 2130969236, 2130969237, 2130969267, 2130969268, 2130969269, 2130969278, 2130969279, 2130969280, 2130969345, 2130969348, 2130969400, 2130969401, 2130969402, 2130969403, 2130969404, 2130969422, 2130969423, 2130969424};
		ATTRS_T6 = new int[]{16842804, 2130968900, 2130968901};
		ATTRS_X6 = new int[]{16842927, 16843072, 2130968703, 2130968767, 2130968768, 2130968804, 2130968805, 2130968806, 2130968807, 2130968808, 2130968809, 2130969142, 2130969143, 2130969174, 2130969182, 2130969204, 2130969205, 2130969276, 2130969418, 2130969419, 2130969420, 2130969515, 2130969517, 2130969518, 2130969519, 2130969520, 2130969521, 2130969522, 2130969523, 2130969524};
		ATTRS_Y6 = new int[]{16842804, 16842965, 16842998, 16843071, 16843072, 16843087, 2130968657};
		// Holds ATTRS_b2's entries from position 1 to 11, so position k here matches position k +
		// 1 in ATTRS_b2. For example, 16843770 is at 9 here and at 10 there.
		ATTRS_Z6 = new int[]{16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770, 16843840};
		ATTRS_a7 = new int[]{16842960, 2130968640, 2130968798, 2130968799, 2130968887, 2130969057, 2130969195, 2130969238, 2130969399, 2130969546, 2130969548};
		ATTRS_b7 = new int[]{2130968801, 2130969298, 2130969299, 2130969300, 2130969301};
		ATTRS_c7 = new int[]{16842752, 16842970, 2130969225, 2130969228, 2130969494};
		ATTRS_d7 = new int[]{16842964, 2130968657, 2130968658};
		ATTRS_e7 = new int[]{16842948};
		// The last assignment in the initializer. Once it runs, every blank final ATTRS_ field
		// holds its array and class initialization can finish.
		ATTRS_f7 = new int[]{16842960, 16842994, 16842995};
	}
}
