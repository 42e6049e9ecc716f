package es.lorlavan.paysys.PUP;

/** Answers of PUP version 16, read as those of the version before it. */
class PupMessageV16 extends PupMessageV15 {
}
