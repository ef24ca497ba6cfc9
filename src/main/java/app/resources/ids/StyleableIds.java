/*
 * Holds two sets of public static lookup data and no methods: 360 int positions named INDEX_1 to
 * INDEX_360 and 143 int arrays of ids named STYLEABLE_1 to STYLEABLE_143. No member records which
 * array a given index belongs to, so the pairing must come from the code that reads them. The same
 * position value recurs across many constants, and the same id recurs across many arrays, so
 * neither a number nor an id is unique on its own. The arrays are built once, when the class is
 * initialized, and every reader then shares those same array objects.
 */
package app.resources.ids;

// Index constants into the styled-attribute arrays, and the attribute id arrays themselves.
public abstract class StyleableIds {
	
	/**
	 * Each INDEX constant is a constant variable under Java rules, so its value is copied into any
	 * class that reads it when that class is compiled. A changed value therefore reaches other
	 * classes only after they are rebuilt. Reading one of these constants does not trigger
	 * initialization of this class, but reading a STYLEABLE array does.
	 */
	public static final int INDEX_1 = 6;
	/**
	 * Zero is the first position in whatever array this is paired with. The same value is repeated
	 * by INDEX_20, INDEX_25, INDEX_35, INDEX_48 and many others, so equal values do not mean equal
	 * meaning. Zero is valid only for a non-empty array. STYLEABLE_4 and STYLEABLE_14 have no
	 * entries, so even position 0 throws ArrayIndexOutOfBoundsException there.
	 */
	public static final int INDEX_2 = 0;
	public static final int INDEX_3 = 8;
	public static final int INDEX_4 = 3;
	/**
	 * A position of 16 needs an array of at least 17 entries. STYLEABLE_2 has a single entry, so
	 * reading it at this position throws ArrayIndexOutOfBoundsException rather than returning a
	 * default. Any index used with an array must stay within 0 to that array's length minus one.
	 */
	public static final int INDEX_5 = 16;
	public static final int INDEX_6 = 24;
	public static final int INDEX_7 = 7;
	public static final int INDEX_8 = 1;
	public static final int INDEX_9 = 9;
	public static final int INDEX_10 = 4;
	public static final int INDEX_11 = 17;
	public static final int INDEX_12 = 25;
	public static final int INDEX_13 = 8;
	public static final int INDEX_14 = 2;
	public static final int INDEX_15 = 10;
	public static final int INDEX_16 = 5;
	public static final int INDEX_17 = 18;
	public static final int INDEX_18 = 26;
	public static final int INDEX_19 = 9;
	public static final int INDEX_20 = 0;
	public static final int INDEX_21 = 6;
	public static final int INDEX_22 = 19;
	public static final int INDEX_23 = 27;
	public static final int INDEX_24 = 10;
	public static final int INDEX_25 = 0;
	public static final int INDEX_26 = 7;
	public static final int INDEX_27 = 20;
	/**
	 * For a concrete bound, STYLEABLE_1 holds 29 ids, so its valid positions run from 0 to 28. A
	 * value of 28 would read its last id, 2130969920, and 29 would already be out of range. This
	 * is only an illustration of the bound, not a claim that this constant belongs to that array.
	 */
	public static final int INDEX_28 = 28;
	public static final int INDEX_29 = 11;
	public static final int INDEX_30 = 1;
	public static final int INDEX_31 = 8;
	public static final int INDEX_32 = 21;
	public static final int INDEX_33 = 29;
	public static final int INDEX_34 = 12;
	public static final int INDEX_35 = 0;
	public static final int INDEX_36 = 2;
	public static final int INDEX_37 = 9;
	public static final int INDEX_38 = 22;
	public static final int INDEX_39 = 30;
	public static final int INDEX_40 = 13;
	public static final int INDEX_41 = 1;
	public static final int INDEX_42 = 3;
	public static final int INDEX_43 = 23;
	public static final int INDEX_44 = 31;
	public static final int INDEX_45 = 14;
	public static final int INDEX_46 = 3;
	public static final int INDEX_47 = 4;
	public static final int INDEX_48 = 0;
	public static final int INDEX_49 = 24;
	public static final int INDEX_50 = 32;
	public static final int INDEX_51 = 15;
	public static final int INDEX_52 = 4;
	public static final int INDEX_53 = 5;
	public static final int INDEX_54 = 1;
	public static final int INDEX_55 = 2;
	public static final int INDEX_56 = 25;
	public static final int INDEX_57 = 33;
	public static final int INDEX_58 = 16;
	public static final int INDEX_59 = 5;
	public static final int INDEX_60 = 6;
	public static final int INDEX_61 = 2;
	public static final int INDEX_62 = 3;
	public static final int INDEX_63 = 26;
	public static final int INDEX_64 = 34;
	public static final int INDEX_65 = 17;
	public static final int INDEX_66 = 6;
	public static final int INDEX_67 = 7;
	public static final int INDEX_68 = 3;
	public static final int INDEX_69 = 4;
	/**
	 * An index only means something together with the exact order of its array. Inserting or
	 * removing an id ahead of position 35 in the paired array moves every later id by one. A read
	 * with this constant then returns a neighbouring id without any error, so the array and the
	 * index must change together.
	 */
	public static final int INDEX_70 = 35;
	public static final int INDEX_71 = 18;
	public static final int INDEX_72 = 7;
	public static final int INDEX_73 = 0;
	public static final int INDEX_74 = 8;
	public static final int INDEX_75 = 4;
	public static final int INDEX_76 = 5;
	public static final int INDEX_77 = 0;
	public static final int INDEX_78 = 36;
	public static final int INDEX_79 = 19;
	public static final int INDEX_80 = 8;
	public static final int INDEX_81 = 1;
	public static final int INDEX_82 = 9;
	public static final int INDEX_83 = 6;
	public static final int INDEX_84 = 1;
	public static final int INDEX_85 = 37;
	public static final int INDEX_86 = 20;
	public static final int INDEX_87 = 9;
	public static final int INDEX_88 = 2;
	public static final int INDEX_89 = 0;
	public static final int INDEX_90 = 2;
	public static final int INDEX_91 = 38;
	public static final int INDEX_92 = 21;
	public static final int INDEX_93 = 10;
	public static final int INDEX_94 = 3;
	public static final int INDEX_95 = 1;
	public static final int INDEX_96 = 3;
	public static final int INDEX_97 = 39;
	public static final int INDEX_98 = 22;
	public static final int INDEX_99 = 11;
	public static final int INDEX_100 = 4;
	public static final int INDEX_101 = 0;
	public static final int INDEX_102 = 2;
	public static final int INDEX_103 = 4;
	public static final int INDEX_104 = 40;
	public static final int INDEX_105 = 23;
	public static final int INDEX_106 = 12;
	public static final int INDEX_107 = 5;
	public static final int INDEX_108 = 1;
	public static final int INDEX_109 = 3;
	public static final int INDEX_110 = 0;
	public static final int INDEX_111 = 5;
	public static final int INDEX_112 = 41;
	public static final int INDEX_113 = 24;
	public static final int INDEX_114 = 13;
	public static final int INDEX_115 = 0;
	public static final int INDEX_116 = 6;
	public static final int INDEX_117 = 2;
	public static final int INDEX_118 = 4;
	public static final int INDEX_119 = 1;
	public static final int INDEX_120 = 6;
	public static final int INDEX_121 = 42;
	public static final int INDEX_122 = 25;
	public static final int INDEX_123 = 14;
	public static final int INDEX_124 = 1;
	public static final int INDEX_125 = 3;
	public static final int INDEX_126 = 5;
	public static final int INDEX_127 = 2;
	public static final int INDEX_128 = 7;
	public static final int INDEX_129 = 43;
	public static final int INDEX_130 = 26;
	public static final int INDEX_131 = 15;
	public static final int INDEX_132 = 0;
	public static final int INDEX_133 = 4;
	public static final int INDEX_134 = 6;
	/**
	 * Several constants near here share the value 3 (INDEX_125, INDEX_135 and others). The names
	 * carry only a running number, so a maintainer cannot tell from the constant alone which array
	 * it targets. Tracing its readers is the only way to find its partner before editing either
	 * side.
	 */
	public static final int INDEX_135 = 3;
	public static final int INDEX_136 = 8;
	public static final int INDEX_137 = 44;
	public static final int INDEX_138 = 16;
	public static final int INDEX_139 = 0;
	public static final int INDEX_140 = 1;
	public static final int INDEX_141 = 6;
	public static final int INDEX_142 = 7;
	public static final int INDEX_143 = 4;
	public static final int INDEX_144 = 9;
	public static final int INDEX_145 = 45;
	public static final int INDEX_146 = 17;
	public static final int INDEX_147 = 1;
	public static final int INDEX_148 = 2;
	public static final int INDEX_149 = 7;
	public static final int INDEX_150 = 8;
	public static final int INDEX_151 = 5;
	public static final int INDEX_152 = 10;
	public static final int INDEX_153 = 46;
	public static final int INDEX_154 = 18;
	public static final int INDEX_155 = 2;
	public static final int INDEX_156 = 3;
	public static final int INDEX_157 = 8;
	public static final int INDEX_158 = 9;
	public static final int INDEX_159 = 6;
	public static final int INDEX_160 = 12;
	public static final int INDEX_161 = 47;
	public static final int INDEX_162 = 0;
	public static final int INDEX_163 = 19;
	public static final int INDEX_164 = 3;
	public static final int INDEX_165 = 4;
	public static final int INDEX_166 = 9;
	public static final int INDEX_167 = 10;
	public static final int INDEX_168 = 7;
	public static final int INDEX_169 = 14;
	public static final int INDEX_170 = 48;
	public static final int INDEX_171 = 1;
	public static final int INDEX_172 = 20;
	public static final int INDEX_173 = 4;
	public static final int INDEX_174 = 5;
	public static final int INDEX_175 = 10;
	public static final int INDEX_176 = 11;
	public static final int INDEX_177 = 8;
	public static final int INDEX_178 = 49;
	public static final int INDEX_179 = 2;
	public static final int INDEX_180 = 21;
	public static final int INDEX_181 = 5;
	public static final int INDEX_182 = 6;
	public static final int INDEX_183 = 12;
	public static final int INDEX_184 = 9;
	public static final int INDEX_185 = 0;
	public static final int INDEX_186 = 50;
	public static final int INDEX_187 = 22;
	public static final int INDEX_188 = 6;
	public static final int INDEX_189 = 7;
	public static final int INDEX_190 = 13;
	public static final int INDEX_191 = 51;
	public static final int INDEX_192 = 0;
	public static final int INDEX_193 = 23;
	public static final int INDEX_194 = 7;
	public static final int INDEX_195 = 8;
	public static final int INDEX_196 = 14;
	public static final int INDEX_197 = 0;
	public static final int INDEX_198 = 52;
	public static final int INDEX_199 = 1;
	public static final int INDEX_200 = 24;
	public static final int INDEX_201 = 8;
	public static final int INDEX_202 = 9;
	public static final int INDEX_203 = 0;
	public static final int INDEX_204 = 15;
	public static final int INDEX_205 = 1;
	public static final int INDEX_206 = 53;
	public static final int INDEX_207 = 2;
	public static final int INDEX_208 = 25;
	public static final int INDEX_209 = 9;
	public static final int INDEX_210 = 10;
	public static final int INDEX_211 = 1;
	public static final int INDEX_212 = 2;
	public static final int INDEX_213 = 54;
	public static final int INDEX_214 = 3;
	public static final int INDEX_215 = 26;
	public static final int INDEX_216 = 10;
	public static final int INDEX_217 = 11;
	public static final int INDEX_218 = 3;
	public static final int INDEX_219 = 55;
	public static final int INDEX_220 = 4;
	public static final int INDEX_221 = 27;
	public static final int INDEX_222 = 11;
	public static final int INDEX_223 = 12;
	public static final int INDEX_224 = 0;
	public static final int INDEX_225 = 4;
	public static final int INDEX_226 = 56;
	public static final int INDEX_227 = 5;
	public static final int INDEX_228 = 28;
	public static final int INDEX_229 = 12;
	public static final int INDEX_230 = 13;
	public static final int INDEX_231 = 1;
	public static final int INDEX_232 = 5;
	public static final int INDEX_233 = 57;
	public static final int INDEX_234 = 6;
	public static final int INDEX_235 = 29;
	public static final int INDEX_236 = 15;
	public static final int INDEX_237 = 14;
	public static final int INDEX_238 = 6;
	public static final int INDEX_239 = 58;
	public static final int INDEX_240 = 7;
	public static final int INDEX_241 = 30;
	public static final int INDEX_242 = 16;
	public static final int INDEX_243 = 15;
	public static final int INDEX_244 = 7;
	public static final int INDEX_245 = 59;
	public static final int INDEX_246 = 8;
	public static final int INDEX_247 = 31;
	public static final int INDEX_248 = 16;
	public static final int INDEX_249 = 0;
	public static final int INDEX_250 = 0;
	public static final int INDEX_251 = 8;
	public static final int INDEX_252 = 60;
	public static final int INDEX_253 = 9;
	public static final int INDEX_254 = 32;
	public static final int INDEX_255 = 0;
	public static final int INDEX_256 = 19;
	public static final int INDEX_257 = 1;
	public static final int INDEX_258 = 1;
	public static final int INDEX_259 = 9;
	public static final int INDEX_260 = 61;
	public static final int INDEX_261 = 10;
	public static final int INDEX_262 = 33;
	public static final int INDEX_263 = 20;
	public static final int INDEX_264 = 2;
	public static final int INDEX_265 = 0;
	public static final int INDEX_266 = 2;
	public static final int INDEX_267 = 10;
	/**
	 * Values as large as 64 fit only long arrays. STYLEABLE_19 has 127 entries, positions 0 to
	 * 126, so it can hold such an index, while most arrays here have fewer than 30 entries.
	 * Fitting in range does not prove the pairing is right.
	 */
	public static final int INDEX_268 = 64;
	public static final int INDEX_269 = 11;
	public static final int INDEX_270 = 34;
	public static final int INDEX_271 = 21;
	public static final int INDEX_272 = 3;
	public static final int INDEX_273 = 11;
	public static final int INDEX_274 = 65;
	public static final int INDEX_275 = 12;
	public static final int INDEX_276 = 35;
	public static final int INDEX_277 = 0;
	public static final int INDEX_278 = 4;
	public static final int INDEX_279 = 12;
	public static final int INDEX_280 = 66;
	public static final int INDEX_281 = 13;
	public static final int INDEX_282 = 36;
	public static final int INDEX_283 = 0;
	public static final int INDEX_284 = 1;
	public static final int INDEX_285 = 5;
	public static final int INDEX_286 = 13;
	public static final int INDEX_287 = 67;
	public static final int INDEX_288 = 14;
	public static final int INDEX_289 = 37;
	public static final int INDEX_290 = 0;
	public static final int INDEX_291 = 1;
	public static final int INDEX_292 = 2;
	public static final int INDEX_293 = 0;
	public static final int INDEX_294 = 6;
	public static final int INDEX_295 = 14;
	public static final int INDEX_296 = 68;
	public static final int INDEX_297 = 15;
	public static final int INDEX_298 = 39;
	public static final int INDEX_299 = 1;
	public static final int INDEX_300 = 2;
	public static final int INDEX_301 = 7;
	public static final int INDEX_302 = 15;
	public static final int INDEX_303 = 69;
	public static final int INDEX_304 = 16;
	public static final int INDEX_305 = 40;
	public static final int INDEX_306 = 2;
	public static final int INDEX_307 = 3;
	public static final int INDEX_308 = 8;
	public static final int INDEX_309 = 16;
	public static final int INDEX_310 = 70;
	public static final int INDEX_311 = 17;
	public static final int INDEX_312 = 41;
	public static final int INDEX_313 = 0;
	public static final int INDEX_314 = 0;
	public static final int INDEX_315 = 9;
	public static final int INDEX_316 = 17;
	public static final int INDEX_317 = 71;
	public static final int INDEX_318 = 0;
	public static final int INDEX_319 = 18;
	public static final int INDEX_320 = 1;
	public static final int INDEX_321 = 1;
	public static final int INDEX_322 = 10;
	public static final int INDEX_323 = 18;
	public static final int INDEX_324 = 72;
	public static final int INDEX_325 = 1;
	public static final int INDEX_326 = 19;
	public static final int INDEX_327 = 2;
	public static final int INDEX_328 = 2;
	public static final int INDEX_329 = 11;
	public static final int INDEX_330 = 19;
	/**
	 * At 73, this is the largest value among all the INDEX constants. Any array it is used with
	 * needs at least 74 entries. Every other constant stays between 0 and 73.
	 */
	public static final int INDEX_331 = 73;
	public static final int INDEX_332 = 2;
	public static final int INDEX_333 = 20;
	public static final int INDEX_334 = 3;
	public static final int INDEX_335 = 3;
	public static final int INDEX_336 = 12;
	public static final int INDEX_337 = 20;
	public static final int INDEX_338 = 3;
	public static final int INDEX_339 = 21;
	public static final int INDEX_340 = 0;
	public static final int INDEX_341 = 4;
	public static final int INDEX_342 = 4;
	public static final int INDEX_343 = 0;
	public static final int INDEX_344 = 13;
	public static final int INDEX_345 = 21;
	public static final int INDEX_346 = 0;
	public static final int INDEX_347 = 4;
	public static final int INDEX_348 = 23;
	public static final int INDEX_349 = 1;
	public static final int INDEX_350 = 5;
	public static final int INDEX_351 = 1;
	public static final int INDEX_352 = 14;
	public static final int INDEX_353 = 22;
	public static final int INDEX_354 = 1;
	public static final int INDEX_355 = 5;
	public static final int INDEX_356 = 7;
	public static final int INDEX_357 = 2;
	public static final int INDEX_358 = 15;
	public static final int INDEX_359 = 23;
	/**
	 * INDEX_360 closes the run of position constants. Like the rest, it is an int position and not
	 * an id: comparing it against a value stored in a STYLEABLE array mixes two unrelated number
	 * spaces.
	 */
	public static final int INDEX_360 = 2;

	/**
	 * STYLEABLE_1 has 29 ids in ascending order, positions 0 to 28. Its id 2130969045 sits at
	 * position 12, yet the same id is at position 0 in STYLEABLE_47 and at position 1 in
	 * STYLEABLE_48. This is why a position must always be read against its own array. Being final
	 * fixes only the array reference, so its elements can still be written, and every reader would
	 * see the change.
	 */
	public static final int[] STYLEABLE_1 = {
		2130968660, 2130968667, 2130968668, 2130968920, 2130968921, 2130968922,
		2130968923, 2130968924, 2130968925, 2130968966, 2130968998, 2130968999, 2130969045,
		2130969178, 2130969186, 2130969192, 2130969193, 2130969197, 2130969218, 2130969244,
		2130969387, 2130969531, 2130969596, 2130969616, 2130969617, 2130969757, 2130969761,
		2130969906, 2130969920};

	/**
	 * A one-entry array, so only position 0 is valid. Its single id 16842931 is also the first
	 * entry of STYLEABLE_44, STYLEABLE_69 and STYLEABLE_102. That makes position 0 hold the same
	 * id in those four arrays, but only for that one position.
	 */
	public static final int[] STYLEABLE_2 = {16842931};

	/**
	 * Its only id, 16843071, is at position 0 here and at position 11 in STYLEABLE_39. An index of
	 * 0 taken for this array would therefore read a different id, 16842948, from STYLEABLE_39.
	 */
	public static final int[] STYLEABLE_3 = {16843071};

	/**
	 * An empty array has length 0, so a loop over it runs zero times and any indexed read throws
	 * ArrayIndexOutOfBoundsException. No INDEX constant, not even one with value 0, can be used
	 * with it.
	 */
	public static final int[] STYLEABLE_4 = {};

	/**
	 * The first two ids, 2130968660 and 2130968667, match positions 0 and 1 of STYLEABLE_1.
	 * Position 2 already differs: 2130968835 here against 2130968668 there. Any agreement of
	 * indexes between the two arrays stops after position 1.
	 */
	public static final int[] STYLEABLE_5 = {
		2130968660, 2130968667, 2130968835, 2130969178, 2130969761, 2130969920};

	/**
	 * Two ids, so only positions 0 and 1 are valid. Note that 2130969225 is not the same id as the
	 * 2130969224 or 2130969222 found in other arrays; neighbouring values are still distinct
	 * entries.
	 */
	public static final int[] STYLEABLE_6 = {2130969079, 2130969225};

	/**
	 * Eight entries, positions 0 to 7. The one smaller id, 16842994, comes first, ahead of the
	 * larger ids. The same order holds in STYLEABLE_11 and STYLEABLE_19. The id 16842994 also
	 * appears at position 1 in STYLEABLE_129 and at position 1 in STYLEABLE_143.
	 */
	public static final int[] STYLEABLE_7 = {
		16842994, 2130968735, 2130968738, 2130969375, 2130969376, 2130969526, 2130969694,
		2130969702};

	/**
	 * STYLEABLE_124 holds exactly the same six ids in the same order. Each initializer still
	 * creates its own array object, so the two compare unequal with == but equal under
	 * Arrays.equals. Writing into one leaves the other unchanged.
	 */
	public static final int[] STYLEABLE_8 = {16843036, 16843156, 16843157, 16843158, 16843532, 16843533};

	/**
	 * The id 16843161 is at position 1 here but at position 0 in both STYLEABLE_10 and
	 * STYLEABLE_125. An index for this array cannot be carried over to those two.
	 */
	public static final int[] STYLEABLE_9 = {16842960, 16843161};

	public static final int[] STYLEABLE_10 = {16843161, 16843849, 16843850, 16843851};

	/**
	 * Nine entries, positions 0 to 8. The three smaller ids fill positions 0 to 2, and 2130969045
	 * follows at position 3, the same id found at position 12 in STYLEABLE_1.
	 */
	public static final int[] STYLEABLE_11 = {
		16842964, 16843919, 16844096, 2130969045, 2130969080, 2130969364, 2130969365, 2130969366,
		2130969747};

	public static final int[] STYLEABLE_12 = {2130969738, 2130969739, 2130969743, 2130969744};

	public static final int[] STYLEABLE_13 = {2130969359, 2130969360, 2130969361};

	/**
	 * This is a second empty array, separate from STYLEABLE_4: each {} initializer allocates a new
	 * array of length 0. The two are therefore different objects even though both are empty, and
	 * neither accepts any index.
	 */
	public static final int[] STYLEABLE_14 = {};

	public static final int[] STYLEABLE_15 = {16843033, 2130969726, 2130969903, 2130969904};

	public static final int[] STYLEABLE_16 = {16843074, 2130969897, 2130969898, 2130969899};

	/**
	 * Seven entries, all from the smaller range of values. 16842804 at position 0 is also the
	 * first entry of STYLEABLE_18, STYLEABLE_30, STYLEABLE_87, STYLEABLE_114, STYLEABLE_115,
	 * STYLEABLE_134 and STYLEABLE_136.
	 */
	public static final int[] STYLEABLE_17 = {16842804, 16843117, 16843118, 16843119, 16843120, 16843666, 16843667};

	/**
	 * 22 entries, positions 0 to 21. It begins with the same 16842804 as STYLEABLE_17, but from
	 * position 1 on the two arrays hold unrelated ids.
	 */
	public static final int[] STYLEABLE_18 = {
		16842804, 2130968653, 2130968654, 2130968655, 2130968656, 2130968657,
		2130969015, 2130969016, 2130969019, 2130969022, 2130969025,
		2130969026, 2130969028, 2130969030, 2130969049, 2130969114, 2130969152, 2130969161,
		2130969274, 2130969368, 2130969812, 2130969867};

	/**
	 * The longest array here, 127 entries with positions 0 to 126. Every INDEX value, at most 73,
	 * is in range for it, so an out-of-range error will never reveal a wrongly paired index here.
	 * A mistake would only show up as a wrong id being read.
	 */
	public static final int[] STYLEABLE_19 = {
		16842839, 16842926, 2130968579, 2130968580, 2130968581, 2130968582,
		2130968583, 2130968584, 2130968585, 2130968586, 2130968587,
		2130968588, 2130968589, 2130968590, 2130968591, 2130968593, 2130968594, 2130968595,
		2130968596, 2130968597, 2130968598, 2130968599, 2130968600, 2130968601, 2130968602,
		2130968603, 2130968604, 2130968605, 2130968606, 2130968607, 2130968608, 2130968609,
		2130968610, 2130968611, 2130968617, 2130968621, 2130968622, 2130968623, 2130968624,
		2130968651, 2130968708, 2130968727, 2130968728, 2130968729, 2130968730,
		2130968731, 2130968740, 2130968741, 2130968781, 2130968792, 2130968848, 2130968849,
		2130968850, 2130968852, 2130968853, 2130968854, 2130968855, 2130968880, 2130968882,
		2130968904, 2130968935, 2130968989, 2130968994, 2130968995, 2130969004, 2130969009,
		2130969036, 2130969037, 2130969041, 2130969042, 2130969044, 2130969192, 2130969211,
		2130969371, 2130969372, 2130969373, 2130969374, 2130969377, 2130969378, 2130969379,
		2130969380, 2130969381, 2130969382, 2130969383, 2130969384, 2130969385, 2130969562,
		2130969563, 2130969564, 2130969595, 2130969597, 2130969624, 2130969626, 2130969627,
		2130969628, 2130969656, 2130969661, 2130969663, 2130969664, 2130969713, 2130969714,
		2130969774, 2130969835, 2130969837, 2130969838, 2130969839, 2130969841, 2130969842,
		2130969843, 2130969844, 2130969855, 2130969856, 2130969923, 2130969924, 2130969927,
		2130969928, 2130970010, 2130970025, 2130970026, 2130970027,
		2130970028, 2130970029, 2130970030, 2130970031, 2130970032,
		2130970033, 2130970034};

	/**
	 * 27 ids, all from the larger range, positions 0 to 26. Its ids are unrelated to STYLEABLE_19
	 * even where their values lie close together.
	 */
	public static final int[] STYLEABLE_20 = {
		2130968649, 2130968661, 2130968671, 2130968672, 2130968673, 2130968674,
		2130968675, 2130968677, 2130968678, 2130968679, 2130968680, 2130968681, 2130968682,
		2130968683, 2130968684, 2130968685, 2130968686, 2130968687, 2130969194, 2130969195,
		2130969273, 2130969454, 2130969459, 2130969539, 2130969541, 2130970008, 2130970009};

	public static final int[] STYLEABLE_21 = {
		16843065, 2130969183, 2130969219, 2130969224, 2130969470, 2130969682,
		2130969684, 2130969936, 2130969939, 2130969946};

	public static final int[] STYLEABLE_22 = {
		2130968619, 2130968669, 2130969045, 2130969098, 2130969099, 2130969100, 2130969101,
		2130969102, 2130969103, 2130969104, 2130969187, 2130969464, 2130969530, 2130969554,
		2130969556, 2130969557, 2130969638};

	public static final int[] STYLEABLE_23 = {
		16843072, 2130968910, 2130969238, 2130969668, 2130969676};

	public static final int[] STYLEABLE_24 = {
		16843039, 16843040, 16843840, 2130968669, 2130968694, 2130968695,
		2130968696, 2130968697, 2130968698, 2130968700, 2130968701,
		2130968702, 2130968703, 2130969171, 2130969394, 2130969395, 2130969396, 2130969554,
		2130969556, 2130969557, 2130969561, 2130969668, 2130969676, 2130969681};

	/**
	 * One entry, so only position 0 is valid. A read at any other position throws.
	 */
	public static final int[] STYLEABLE_25 = {2130968630};

	public static final int[] STYLEABLE_26 = {2130969623, 2130969679};

	public static final int[] STYLEABLE_27 = {
		16843071, 16843072, 2130968756, 2130968757, 2130968758, 2130968760,
		2130968761, 2130968762, 2130968926, 2130968927, 2130968929, 2130968930, 2130968932};

	public static final int[] STYLEABLE_28 = {
		2130968764, 2130968765, 2130968766, 2130968767, 2130968768, 2130968769,
		2130968770, 2130968771, 2130968772, 2130968773, 2130968774};

	public static final int[] STYLEABLE_29 = {16843016, 2130968778, 2130968779, 2130968780};

	public static final int[] STYLEABLE_30 = {
		16842804, 16842901, 16842904, 16842923, 16843039, 16843087, 16843237,
		2130968784, 2130968785, 2130968789, 2130968790, 2130968793,
		2130968794, 2130968795, 2130968797, 2130968798, 2130968799, 2130968800, 2130968801,
		2130968802, 2130968803, 2130968808, 2130968809, 2130968810, 2130968812, 2130968828,
		2130968829, 2130968830, 2130968831, 2130968832, 2130968833,
		2130968834, 2130969063, 2130969184, 2130969198, 2130969203, 2130969641, 2130969668,
		2130969676, 2130969690, 2130969857, 2130969872};

	public static final int[] STYLEABLE_31 = {
		2130968783, 2130968804, 2130968805, 2130968806, 2130969665, 2130969703, 2130969705};

	public static final int[] STYLEABLE_32 = {2130969220, 2130969222, 2130969223};

	public static final int[] STYLEABLE_33 = {2130968824, 2130968827};

	public static final int[] STYLEABLE_34 = {2130968825, 2130969432, 2130969666};

	public static final int[] STYLEABLE_35 = {
		2130968839, 2130968840, 2130968841, 2130968933, 2130969082, 2130969083,
		2130969084, 2130969085, 2130969086, 2130969087, 2130969088,
		2130969089, 2130969097, 2130969163, 2130969458, 2130969650,
		2130969652, 2130969748, 2130969906, 2130969908, 2130969909,
		2130969916, 2130969919, 2130969922};

	public static final int[] STYLEABLE_36 = {2130969289, 2130969290};

	public static final int[] STYLEABLE_37 = {16843173, 16843551, 16844359, 2130968631, 2130969269};

	public static final int[] STYLEABLE_38 = {16843015, 2130968732, 2130968743, 2130968744};

	/**
	 * In this long list 16843071 sits at position 11, after eleven smaller ids. That position is
	 * the figure the STYLEABLE_3 example relies on.
	 */
	public static final int[] STYLEABLE_39 = {
		16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000,
		16843001, 16843002, 16843039, 16843040, 16843071, 16843072, 16843551,
		16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560,
		16843701, 16843702, 16843770, 16843840, 2130968636, 2130968639, 2130968689, 2130968690,
		2130968691, 2130968776, 2130968915, 2130968916, 2130969013, 2130969132, 2130969133,
		2130969134, 2130969135, 2130969136, 2130969137, 2130969138, 2130969139, 2130969140,
		2130969141, 2130969142, 2130969143, 2130969144, 2130969146, 2130969147, 2130969148,
		2130969149, 2130969150, 2130969174, 2130969291, 2130969292, 2130969293, 2130969294,
		2130969295, 2130969296, 2130969297, 2130969298, 2130969299, 2130969300, 2130969301,
		2130969302, 2130969303, 2130969304, 2130969305, 2130969306, 2130969307, 2130969308,
		2130969309, 2130969310, 2130969311, 2130969312, 2130969313, 2130969314, 2130969315,
		2130969316, 2130969317, 2130969318, 2130969319, 2130969320, 2130969321, 2130969322,
		2130969323, 2130969324, 2130969325, 2130969326, 2130969327, 2130969328, 2130969329,
		2130969330, 2130969331, 2130969332, 2130969333, 2130969334, 2130969335, 2130969336,
		2130969338, 2130969339, 2130969343, 2130969344, 2130969345, 2130969346, 2130969347,
		2130969348, 2130969349, 2130969352, 2130969363, 2130969520, 2130969521, 2130969570,
		2130969582, 2130969588, 2130969618, 2130969619, 2130969620, 2130969949, 2130969951,
		2130969953, 2130970015};

	/**
	 * The start looks like STYLEABLE_39, but position 1 already differs: 16842965 here against
	 * 16842960 there. From that point on the two arrays disagree, so an index from one cannot be
	 * reused for the other.
	 */
	public static final int[] STYLEABLE_40 = {
		16842948, 16842965, 16842966, 16842967, 16842968, 16842969, 16842972, 16842996, 16842997,
		16842998, 16842999, 16843000, 16843001, 16843002, 16843039,
		16843040, 16843071, 16843072, 16843699, 16843700, 16843701, 16843702, 16843840, 16844091,
		16844092, 2130968689, 2130968690, 2130968691, 2130968776, 2130968816, 2130968817,
		2130968818, 2130968819, 2130968820, 2130968912, 2130968915, 2130968916, 2130969132,
		2130969133, 2130969134, 2130969135, 2130969136, 2130969137, 2130969138, 2130969139,
		2130969140, 2130969141, 2130969142, 2130969143, 2130969144, 2130969146, 2130969147,
		2130969148, 2130969149, 2130969150, 2130969174, 2130969282, 2130969291, 2130969292,
		2130969293, 2130969294, 2130969295, 2130969296, 2130969297, 2130969298, 2130969299,
		2130969300, 2130969301, 2130969302, 2130969303, 2130969304, 2130969305, 2130969306,
		2130969307, 2130969308, 2130969309, 2130969310, 2130969311, 2130969312, 2130969313,
		2130969314, 2130969315, 2130969316, 2130969317, 2130969318, 2130969319, 2130969320,
		2130969321, 2130969322, 2130969323, 2130969324, 2130969325, 2130969326, 2130969327,
		2130969328, 2130969329, 2130969330, 2130969331, 2130969332, 2130969333, 2130969334,
		2130969335, 2130969336, 2130969338, 2130969339, 2130969343, 2130969344, 2130969345,
		2130969346, 2130969347, 2130969348, 2130969349, 2130969352, 2130969357, 2130969363};

	public static final int[] STYLEABLE_41 = {2130968918, 2130969587};

	/**
	 * Close to STYLEABLE_39, but 16843189 and 16843190 are inserted at positions 13 and 14. Every
	 * id after them moves two places; for example 16843551 is at position 13 in STYLEABLE_39 and
	 * at position 15 here. This is the kind of shift that silently breaks an index kept for one
	 * array and used on the other.
	 */
	public static final int[] STYLEABLE_42 = {
		16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000,
		16843001, 16843002, 16843039, 16843040, 16843071, 16843072, 16843189,
		16843190, 16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558,
		16843559, 16843560, 16843701, 16843702, 16843770, 16843840, 2130968636, 2130968639,
		2130968689, 2130968690, 2130968691, 2130968776, 2130968911, 2130968915, 2130968916,
		2130968987, 2130969013, 2130969132, 2130969133, 2130969134, 2130969135, 2130969136,
		2130969137, 2130969138, 2130969139, 2130969140, 2130969141, 2130969142, 2130969143,
		2130969144, 2130969146, 2130969147, 2130969148, 2130969149, 2130969150, 2130969174,
		2130969291, 2130969292, 2130969293, 2130969294, 2130969295, 2130969296, 2130969297,
		2130969298, 2130969299, 2130969300, 2130969301, 2130969302, 2130969303, 2130969304,
		2130969305, 2130969306, 2130969307, 2130969308, 2130969310, 2130969311, 2130969312,
		2130969313, 2130969314, 2130969315, 2130969316, 2130969317, 2130969318, 2130969319,
		2130969320, 2130969321, 2130969322, 2130969323, 2130969324, 2130969325, 2130969326,
		2130969327, 2130969328, 2130969329, 2130969330, 2130969331, 2130969333, 2130969334,
		2130969335, 2130969336, 2130969338, 2130969339, 2130969343, 2130969344, 2130969345,
		2130969346, 2130969347, 2130969348, 2130969349, 2130969352, 2130969363, 2130969520,
		2130969521, 2130969570, 2130969582, 2130969588, 2130969620, 2130969951, 2130969953};

	public static final int[] STYLEABLE_43 = {2130969268, 2130969746};

	public static final int[] STYLEABLE_44 = {
		16842931, 2130969286, 2130969287, 2130969288, 2130969337, 2130969350, 2130969351};

	public static final int[] STYLEABLE_45 = {
		2130968648, 2130968960, 2130968961, 2130968962, 2130968963, 2130968964,
		2130968965, 2130968967, 2130968968, 2130968969, 2130969466};

	public static final int[] STYLEABLE_46 = {
		2130968646, 2130968647, 2130968688, 2130968847, 2130969023, 2130969170,
		2130969712, 2130969878};

	/**
	 * A single id, 2130969045, at position 0. The same id is at position 1 in STYLEABLE_48, 3 in
	 * STYLEABLE_11 and 12 in STYLEABLE_1.
	 */
	public static final int[] STYLEABLE_47 = {2130969045};

	public static final int[] STYLEABLE_48 = {
		2130968838, 2130969045, 2130969090, 2130969091, 2130969184, 2130969690, 2130969695};

	/**
	 * STYLEABLE_51 holds only the first id of this pair. Position 0 reads the same id from both
	 * arrays, while position 1 exists only here.
	 */
	public static final int[] STYLEABLE_49 = {2130968692, 2130968693};

	public static final int[] STYLEABLE_50 = {
		16842766, 2130968669, 2130968670, 2130968707, 2130969045, 2130969063,
		2130969105, 2130969106, 2130969184, 2130969196, 2130969456,
		2130969614, 2130969641, 2130969668, 2130969676, 2130969690, 2130970002};

	public static final int[] STYLEABLE_51 = {2130968692};

	public static final int[] STYLEABLE_52 = {2130969255, 2130969369};

	public static final int[] STYLEABLE_53 = {
		2130969153, 2130969154, 2130969155, 2130969156, 2130969157, 2130969158, 2130969159};

	public static final int[] STYLEABLE_54 = {
		16844082, 16844083, 16844095, 16844143, 16844144, 2130969151,
		2130969160, 2130969161, 2130969162, 2130969990};

	public static final int[] STYLEABLE_55 = {16843017, 16843264, 2130969165};

	/**
	 * STYLEABLE_57 is this array with the middle id 16842960 left out. So 16842961 is at position
	 * 2 here and at position 1 there.
	 */
	public static final int[] STYLEABLE_56 = {16842755, 16842960, 16842961};

	public static final int[] STYLEABLE_57 = {16842755, 16842961};

	public static final int[] STYLEABLE_58 = {
		16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048,
		16844049, 16844050, 16844051};

	public static final int[] STYLEABLE_59 = {16843173, 16844052};

	public static final int[] STYLEABLE_60 = {
		2130968633, 2130968704, 2130968726, 2130968934, 2130968955, 2130969212, 2130969213,
		2130969214, 2130969215, 2130969552, 2130969643, 2130969644, 2130969646, 2130970017};

	public static final int[] STYLEABLE_61 = {
		2130969394, 2130969395, 2130969396, 2130969554, 2130969556, 2130969557, 2130969559, 2130969561};

	/**
	 * 19 entries, positions 0 to 18. The run 16843551 to 16843560 fills positions 0 to 9 here,
	 * whereas STYLEABLE_63 and STYLEABLE_65 leave out 16843552 and 16843553 and start with a
	 * shorter run.
	 */
	public static final int[] STYLEABLE_62 = {
		16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560,
		16843770, 16843840, 2130968959, 2130969169, 2130969520, 2130969522, 2130969949, 2130969951, 2130969953};

	/**
	 * 21 entries. Positions 0 to 15 match STYLEABLE_65 exactly, and then the tails diverge.
	 * 2130970019 is at position 16 here and at position 17 there, since STYLEABLE_65 inserts
	 * 2130970018 first and drops 2130970023.
	 */
	public static final int[] STYLEABLE_63 = {
		16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770,
		16843840, 2130968959, 2130969169, 2130969520, 2130969522, 2130969951,
		2130969953, 2130970019, 2130970020, 2130970021, 2130970022, 2130970023};

	public static final int[] STYLEABLE_64 = {
		2130968959, 2130969013, 2130969169, 2130969266, 2130969522, 2130969570, 2130969576, 2130969577, 2130969578,
		2130969579, 2130969706, 2130969951};

	/**
	 * The counterpart of STYLEABLE_63, also 21 entries. Position 16 holds 2130970018 here but
	 * 2130970019 there, so the same index reads different ids from these otherwise matching
	 * arrays.
	 */
	public static final int[] STYLEABLE_65 = {
		16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770,
		16843840, 2130968959, 2130969169, 2130969520, 2130969522, 2130969951,
		2130969953, 2130970018, 2130970019, 2130970020, 2130970021, 2130970022};

	public static final int[] STYLEABLE_66 = {
		2130969169, 2130969522, 2130969523, 2130969524, 2130969542, 2130969544, 2130969545, 2130969955, 2130969956,
		2130969957, 2130970012, 2130970013, 2130970014};

	public static final int[] STYLEABLE_67 = {
		16842948, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843701,
		16843702, 2130968689, 2130968690, 2130968691, 2130968776, 2130968915, 2130968916,
		2130969174, 2130969291, 2130969292, 2130969293, 2130969294, 2130969295, 2130969296,
		2130969297, 2130969298, 2130969299, 2130969300, 2130969301, 2130969302, 2130969303,
		2130969304, 2130969305, 2130969306, 2130969307, 2130969308, 2130969309, 2130969310,
		2130969311, 2130969312, 2130969313, 2130969314, 2130969315, 2130969316, 2130969317,
		2130969318, 2130969319, 2130969320, 2130969321, 2130969322, 2130969323, 2130969324,
		2130969326, 2130969327, 2130969328, 2130969329, 2130969330, 2130969331, 2130969332,
		2130969333, 2130969334, 2130969335, 2130969336, 2130969338, 2130969339, 2130969343,
		2130969344, 2130969345, 2130969346, 2130969347, 2130969348, 2130969349, 2130969352,
		2130969363, 2130969455, 2130969461, 2130969469, 2130969473};

	public static final int[] STYLEABLE_68 = {
		16842927, 16842948, 16843046, 16843047, 16843048, 2130968999, 2130969007, 2130969462, 2130969688};

	public static final int[] STYLEABLE_69 = {16842931, 16842996, 16842997, 16843137};

	public static final int[] STYLEABLE_70 = {2130969217, 2130969221, 2130969945};

	public static final int[] STYLEABLE_71 = {16843436, 16843437};

	public static final int[] STYLEABLE_72 = {
		2130968662, 2130968663, 2130968664, 2130968665, 2130968669};

	public static final int[] STYLEABLE_73 = {
		2130969404, 2130969405, 2130969406, 2130969407, 2130969408, 2130969409};

	public static final int[] STYLEABLE_74 = {
		16843296, 16843916, 2130969035, 2130969698, 2130969699, 2130969700, 2130969701};

	public static final int[] STYLEABLE_75 = {
		16842964, 16843191, 16843192, 16843193, 16843194, 16843237, 2130968669, 2130968670, 2130968943,
		2130969045, 2130969197, 2130969199, 2130969200, 2130969201, 2130969204,
		2130969205, 2130969641, 2130969668, 2130969676, 2130969749, 2130969750, 2130969921};

	public static final int[] STYLEABLE_76 = {16842766, 2130968782, 2130969665, 2130969705};

	public static final int[] STYLEABLE_77 = {
		16843277, 2130968669, 2130968973, 2130968974, 2130968975, 2130968976, 2130969537, 2130969625, 2130970040, 2130970041, 2130970042};

	public static final int[] STYLEABLE_78 = {
		16843191, 16843192, 16843193, 16843194, 2130969236, 2130969248, 2130969249, 2130969256,
		2130969257, 2130969262};

	public static final int[] STYLEABLE_79 = {
		16843237, 2130968759, 2130968784, 2130968786, 2130968787, 2130968788,
		2130968789, 2130969641, 2130969668, 2130969676, 2130969740, 2130969749, 2130969750};

	public static final int[] STYLEABLE_80 = {
		16843015, 2130968732, 2130968734, 2130968736, 2130968737, 2130968743,
		2130968775, 2130968791, 2130969068, 2130969075, 2130970004};

	public static final int[] STYLEABLE_81 = {2130969741, 2130969742};

	public static final int[] STYLEABLE_82 = {
		2130969000, 2130969005, 2130969006, 2130969008, 2130969275};

	public static final int[] STYLEABLE_83 = {2130968743, 2130970004};

	/**
	 * This pair of ids also appears together inside larger arrays, for example at positions 3 and
	 * 4 of STYLEABLE_23. Here they are at 0 and 1, so the offsets differ by three.
	 */
	public static final int[] STYLEABLE_84 = {2130969668, 2130969676};

	public static final int[] STYLEABLE_85 = {
		2130969882, 2130969883, 2130969884, 2130969885, 2130969940, 2130969941, 2130969942};

	/**
	 * STYLEABLE_87 differs from this array only at position 0 (16842804 there, 16843958 here).
	 * Positions 1 and 2 hold the same ids in both.
	 */
	public static final int[] STYLEABLE_86 = {16843958, 16844159, 2130969368};

	public static final int[] STYLEABLE_87 = {16842804, 16844159, 2130969368};

	public static final int[] STYLEABLE_88 = {2130968669, 2130968826, 2130969267};

	public static final int[] STYLEABLE_89 = {2130969388, 2130969390, 2130969530, 2130969758, 2130969907};

	public static final int[] STYLEABLE_90 = {
		16842766, 16842960, 16843156, 16843230, 16843231, 16843232};

	public static final int[] STYLEABLE_91 = {
		16842754, 16842766, 16842960, 16843014, 16843156, 16843230, 16843231, 16843233, 16843234,
		16843235, 16843236, 16843237, 16843375, 2130968592, 2130968612, 2130968614,
		2130968632, 2130968919, 2130969204, 2130969205, 2130969540, 2130969683, 2130969930};

	public static final int[] STYLEABLE_92 = {
		16842926, 16843052, 16843053, 16843054, 16843055, 16843056, 16843057,
		2130969613, 2130969751};

	public static final int[] STYLEABLE_93 = {
		2130969474, 2130969475, 2130969476, 2130969477, 2130969478, 2130969479};

	public static final int[] STYLEABLE_94 = {
		2130968636, 2130968639, 2130969013, 2130969519, 2130969521, 2130969570, 2130969618, 2130969619,
		2130969620, 2130969951};

	public static final int[] STYLEABLE_95 = {2130969543, 2130969546};

	public static final int[] STYLEABLE_96 = {
		2130968643, 2130968956, 2130969282, 2130969480, 2130969520, 2130969691};

	public static final int[] STYLEABLE_97 = {2130968977, 2130969283};

	public static final int[] STYLEABLE_98 = {2130969809, 2130969810, 2130969811};

	public static final int[] STYLEABLE_99 = {16843093, 16843097, 16843173, 2130969393, 2130969668};

	public static final int[] STYLEABLE_100 = {
		2130968615, 2130968669, 2130969045, 2130969234, 2130969235, 2130969240,
		2130969241, 2130969245, 2130969246, 2130969247, 2130969259,
		2130969260, 2130969261, 2130969262, 2130969272, 2130969463};

	public static final int[] STYLEABLE_101 = {
		2130969177, 2130969243, 2130969465, 2130969554, 2130969559, 2130969561,
		2130969668, 2130969676};

	public static final int[] STYLEABLE_102 = {
		16842931, 16842964, 16842973, 16843039, 2130968710, 2130969005, 2130969006,
		2130969033, 2130969045, 2130969177, 2130969235, 2130969237, 2130969239,
		2130969240, 2130969241, 2130969242, 2130969247, 2130969248, 2130969249, 2130969250,
		2130969251, 2130969252, 2130969253, 2130969254, 2130969258, 2130969260, 2130969262,
		2130969263, 2130969463, 2130969668, 2130969676, 2130969752,
		2130969753, 2130969754, 2130969755, 2130969931};

	public static final int[] STYLEABLE_103 = {2130968823, 2130969807};

	public static final int[] STYLEABLE_104 = {
		2130968650, 2130969010, 2130969011, 2130969012, 2130969367, 2130969451,
		2130969460, 2130969525, 2130969535, 2130969548, 2130969642, 2130969721,
		2130969722, 2130969723, 2130969724, 2130969725, 2130969932, 2130969933, 2130969934};

	public static final int[] STYLEABLE_105 = {16843126, 16843465, 2130969551};

	public static final int[] STYLEABLE_106 = {2130969737};

	public static final int[] STYLEABLE_107 = {16842972, 16843551, 2130969325, 2130969520, 2130970015};

	public static final int[] STYLEABLE_108 = {2130969432};

	public static final int[] STYLEABLE_109 = {2130969471, 2130970007};

	public static final int[] STYLEABLE_110 = {2130969553, 2130969560};

	public static final int[] STYLEABLE_111 = {
		16842948, 16842987, 16842993, 2130969107, 2130969108, 2130969109, 2130969110,
		2130969111, 2130969284, 2130969640, 2130969711, 2130969727};

	public static final int[] STYLEABLE_112 = {2130969227};

	public static final int[] STYLEABLE_113 = {2130968699};

	public static final int[] STYLEABLE_114 = {
		16842804, 16843087, 16843088, 2130968669, 2130968978, 2130968981,
		2130969045, 2130969164, 2130969185, 2130969530, 2130969749, 2130969750, 2130969905};

	public static final int[] STYLEABLE_115 = {
		16842804, 16842970, 16843039, 16843087, 16843088, 16843296, 16843364, 2130968637,
		2130968638, 2130968652, 2130968659, 2130968669, 2130968828, 2130968909,
		2130968980, 2130969172, 2130969177, 2130969185, 2130969206, 2130969281, 2130969621,
		2130969622, 2130969653, 2130969654, 2130969655, 2130969756, 2130969765,
		2130970003, 2130970016};

	public static final int[] STYLEABLE_116 = {
		2130968938, 2130968939, 2130968940, 2130968941, 2130968942, 2130968944, 2130968945,
		2130968946, 2130968947, 2130968948};

	public static final int[] STYLEABLE_117 = {
		2130968926, 2130968927, 2130968928, 2130968929, 2130968930, 2130968931,
		2130968932, 2130969668, 2130969676, 2130969749, 2130969750};

	public static final int[] STYLEABLE_118 = {
		16843039, 16843040, 16843840, 2130968669, 2130968694, 2130968937,
		2130969668, 2130969676};

	public static final int[] STYLEABLE_119 = {
		16842766, 16842788, 16843078, 16843486, 16843487, 2130969175, 2130969176,
		2130969270, 2130969271, 2130969472, 2130969879, 2130969880, 2130969881,
		2130969886, 2130969887, 2130969888, 2130969892, 2130969893, 2130969894, 2130969895,
		2130969896, 2130969900, 2130969901, 2130969902, 2130969936, 2130969937,
		2130969938, 2130969943, 2130969944, 2130969945};

	public static final int[] STYLEABLE_120 = {2130969708, 2130969709, 2130969710};

	public static final int[] STYLEABLE_121 = {
		16843039, 2130968613, 2130968640, 2130968666, 2130968669, 2130968670,
		2130969045, 2130969452, 2130969668, 2130969676};

	public static final int[] STYLEABLE_122 = {16842930, 16843126, 16843131, 16843362, 2130969596};

	public static final int[] STYLEABLE_123 = {16842960, 2130968917};

	/**
	 * Same contents and order as STYLEABLE_8, but it is a separate array object created by its own
	 * initializer.
	 */
	public static final int[] STYLEABLE_124 = {16843036, 16843156, 16843157, 16843158, 16843532, 16843533};

	/**
	 * A single id, 16843161. It is also the first entry of STYLEABLE_10 and the second entry of
	 * STYLEABLE_9.
	 */
	public static final int[] STYLEABLE_125 = {16843161};

	public static final int[] STYLEABLE_126 = {2130968982};

	public static final int[] STYLEABLE_127 = {
		16843044, 16843045, 16843074, 2130969693, 2130969720, 2130969770, 2130969771, 2130969775,
		2130969889, 2130969890, 2130969891, 2130969935, 2130969947, 2130969948};

	/**
	 * Its only id, 2130970004, is also the last entry of STYLEABLE_80 and position 1 of
	 * STYLEABLE_83.
	 */
	public static final int[] STYLEABLE_128 = {2130970004};

	public static final int[] STYLEABLE_129 = {16842754, 16842994, 16843087};

	/**
	 * 27 ids, positions 0 to 26, mostly consecutive values with gaps at 2130969800 and 2130969803.
	 * Because of those gaps a position cannot be computed from the value. For example, 2130969801
	 * minus the first id is 23, but that id sits at position 22.
	 */
	public static final int[] STYLEABLE_130 = {
		2130969778, 2130969779, 2130969780, 2130969781, 2130969782, 2130969783,
		2130969784, 2130969785, 2130969786, 2130969787, 2130969788, 2130969789,
		2130969790, 2130969791, 2130969792, 2130969793, 2130969794, 2130969795, 2130969796,
		2130969797, 2130969798, 2130969799, 2130969801, 2130969802, 2130969804,
		2130969805, 2130969806};

	public static final int[] STYLEABLE_131 = {
		16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105, 16843106,
		16843107, 16843108, 16843692, 16844165, 2130969152, 2130969161, 2130969812, 2130969867};

	public static final int[] STYLEABLE_132 = {2130969862};

	/**
	 * One of the longest arrays. Its seven smaller ids fill positions 0 to 6 before the larger
	 * range begins at position 7 with 2130968715.
	 */
	public static final int[] STYLEABLE_133 = {
		16842766, 16842906, 16843039, 16843071, 16843088, 16843095, 16843098, 2130968715,
		2130968716, 2130968717, 2130968718, 2130968719, 2130968720, 2130968721, 2130968722, 2130968723, 2130968724, 2130968725,
		2130968949, 2130968950, 2130968951, 2130968952, 2130968953, 2130968954,
		2130968957, 2130968958, 2130969053, 2130969054, 2130969055, 2130969056, 2130969057,
		2130969058, 2130969059, 2130969060, 2130969069, 2130969070, 2130969071, 2130969072,
		2130969073, 2130969074, 2130969076, 2130969077, 2130969081, 2130969179,
		2130969180, 2130969181, 2130969182, 2130969188, 2130969189, 2130969190, 2130969191,
		2130969565, 2130969566, 2130969567, 2130969568, 2130969569, 2130969584,
		2130969585, 2130969586, 2130969610, 2130969611, 2130969612, 2130969668, 2130969676,
		2130969730, 2130969731, 2130969732, 2130969733, 2130969734, 2130969735, 2130969736,
		2130969762, 2130969763, 2130969764};

	public static final int[] STYLEABLE_134 = {16842804, 2130969061, 2130969062};

	public static final int[] STYLEABLE_135 = {
		16842927, 16843072, 2130968733, 2130968836, 2130968837, 2130968920, 2130968921, 2130968922,
		2130968923, 2130968924, 2130968925, 2130969387, 2130969389, 2130969453, 2130969463, 2130969528,
		2130969529, 2130969596, 2130969757, 2130969759, 2130969760, 2130969906,
		2130969910, 2130969911, 2130969912, 2130969913, 2130969914,
		2130969915, 2130969917, 2130969918};

	public static final int[] STYLEABLE_136 = {
		16842804, 16842904, 16842965, 16842998, 16843071, 16843072, 16843087, 2130968669, 2130969689};

	public static final int[] STYLEABLE_137 = {
		16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560,
		16843770, 16843840, 2130969949};

	public static final int[] STYLEABLE_138 = {
		16842960, 2130968658, 2130968913, 2130968914, 2130969039, 2130969283, 2130969517, 2130969570, 2130969728, 2130969950, 2130969952};

	public static final int[] STYLEABLE_139 = {
		2130968917, 2130969634, 2130969635, 2130969636, 2130969637};

	public static final int[] STYLEABLE_140 = {16842752, 16842970, 2130969555, 2130969558, 2130969877};

	public static final int[] STYLEABLE_141 = {16842964, 2130968669, 2130968670};

	/**
	 * A single entry, 16842948. The same id is at position 0 in STYLEABLE_39, STYLEABLE_40,
	 * STYLEABLE_42, STYLEABLE_67 and STYLEABLE_111, but at position 1 in STYLEABLE_68.
	 */
	public static final int[] STYLEABLE_142 = {16842948};

	/**
	 * The last array, with three ids in ascending order, positions 0 to 2. 16842960 at position 0
	 * here is at position 1 in STYLEABLE_9, STYLEABLE_39 and STYLEABLE_56.
	 */
	public static final int[] STYLEABLE_143 = {16842960, 16842994, 16842995};
}
