package es.lorlavan.paysys.PUP;

/** Answers of PUP version 171, read as those of the version before it. */
class PupMessageV171 extends PupMessageV16 {
}
