/*
 * Every read shares one SELECT whose first parameter is the POS language from MsgCloud, so each
 * caller passes the language before its own parameters. Names come from the translation when it
 * holds a non-empty name, and otherwise from DiscountReason. updateDiscountReason writes the name
 * into whichever of the two the reads take it from, so an edited name shows up on the next read.
 */
package icg.tpv.services.discountReasons;

import com.google.inject.Inject;

import icg.cloud.messages.MsgCloud;
import icg.common.datasource.connection.RecordMapper;
import icg.common.datasource.exceptions.ConnectionException;
import icg.common.datasource.transactions.ITransactionManager;
import icg.tpv.entities.discountReason.DiscountReason;
import icg.tpv.services.DaoBase;
import icg.tpv.services.api.IDaoDiscountReasons;

import java.math.BigDecimal;
import java.util.List;

/** Discount reasons (table DiscountReason), named in the POS language when a translation exists. */
public class DaoDiscountReasons extends DaoBase implements IDaoDiscountReasons {

	/**
	 * The LEFT JOIN keeps reasons that have no translation. NULLIF turns an empty translated name
	 * into NULL so that COALESCE falls back to D.Name; for example, a translation of '' and a base
	 * name of 'Staff' give 'Staff'. The text ends after the join, so callers append ORDER BY,
	 * WHERE or a further join.
	 */
	private static final String SELECT = "SELECT D.ProductId, COALESCE(NULLIF(DT.Name, ''), D.Name) AS Name, D.MinPercentage, D.MaxPercentage, \n"
			+ " D.IsAlterable, D.IsDiscountByAmount, D.MustBePrinted, D.MustBeAppliedToLines \n"
			+ " FROM DiscountReason D \n"
			+ " LEFT JOIN DiscountReasonTranslation DT ON (DT.ProductId = D.ProductId AND DT.LanguageId = ?) \n";

	private static final RecordMapper<DiscountReason> MAPPER = rs -> {
		DiscountReason reason = new DiscountReason();
		reason.productId = rs.getInt("ProductId");
		reason.setName(rs.getString("Name"));
		// Missing limits read as zero, not null.
		reason.setMinPercentage(rs.getBigDecimal("MinPercentage") == null ? BigDecimal.ZERO : rs.getBigDecimal("MinPercentage"));
		reason.setMaxPercentage(rs.getBigDecimal("MaxPercentage") == null ? BigDecimal.ZERO : rs.getBigDecimal("MaxPercentage"));
		reason.isAlterable = rs.getBoolean("IsAlterable");
		reason.isDiscountByAmount = rs.getBoolean("IsDiscountByAmount");
		reason.mustBePrinted = rs.getBoolean("MustBePrinted");
		reason.mustBeAppliedToLines = rs.getBoolean("MustBeAppliedToLines");
		return reason;
	};

	@Inject
	public DaoDiscountReasons(ITransactionManager transactionManager) {
		super(transactionManager);
	}

	@Override
	public List<DiscountReason> getDiscountReasons() throws ConnectionException {
		// Orders by the resolved Name alias, so the order follows the POS language.
		return getConnection().query(SELECT + " ORDER BY Name", MAPPER).withParameters(MsgCloud.getLanguageId()).go();
	}

	/** The first reason there is (lowest id), or null without reasons. */
	public DiscountReason getFirstDiscountReason() throws ConnectionException {
		return getConnection().getEntity(SELECT + " ORDER BY D.ProductId LIMIT 1", MAPPER).withParameters(MsgCloud.getLanguageId()).go();
	}

	public DiscountReason getDiscountReason(int discountReasonId) throws ConnectionException {
		// The language fills the ? in the join, and discountReasonId fills the one in the WHERE,
		// in that order.
		return getConnection().getEntity(SELECT + " WHERE D.ProductId = ?", MAPPER).withParameters(MsgCloud.getLanguageId(), discountReasonId).go();
	}

	/** The reason, only when it is enabled for the shop (ShopDiscountReason). */
	public DiscountReason getDiscountReason(int discountReasonId, int shopId) throws ConnectionException {
		// The extra join has its own ?, so the parameters go language, shop, then reason id. A
		// reason not enabled for the shop gives no row.
		return getConnection().getEntity(SELECT + " INNER JOIN ShopDiscountReason SD ON (SD.ProductId = D.ProductId AND SD.ShopId = ?) WHERE D.ProductId = ?", MAPPER)
				.withParameters(MsgCloud.getLanguageId(), shopId, discountReasonId).go();
	}

	/** Keeps the reason's name (in the POS language translation when there is one), limits and options. */
	public void updateDiscountReason(DiscountReason reason) throws ConnectionException {
		// The base Name is kept when a non-empty translation exists in the POS language, because
		// reads show that translation; otherwise the new name goes into DiscountReason. The limits
		// and flags are always written.
		getConnection().execute("UPDATE DiscountReason SET Name = CASE WHEN EXISTS (SELECT 1 FROM DiscountReasonTranslation DT WHERE DT.ProductId = DiscountReason.ProductId AND DT.LanguageId = ? AND NULLIF(DT.Name, '') IS NOT NULL) THEN Name ELSE ? END, MinPercentage = ?, MaxPercentage = ?, IsAlterable = ?, IsDiscountByAmount = ?, MustBePrinted = ?, MustBeAppliedToLines = ? WHERE ProductId = ?")
				.withParameters(MsgCloud.getLanguageId(), reason.getName(), reason.getMinPercentage(), reason.getMaxPercentage(), reason.isAlterable, reason.isDiscountByAmount, reason.mustBePrinted,
						reason.mustBeAppliedToLines, reason.productId).go();
		// Only an existing non-empty translation is overwritten; an empty or missing one is left
		// alone. Together with the branch above, this writes the name to exactly one place.
		getConnection().execute("UPDATE DiscountReasonTranslation SET Name = ? WHERE ProductId = ? AND LanguageId = ? AND NULLIF(Name, '') IS NOT NULL")
				.withParameters(reason.getName(), reason.productId, MsgCloud.getLanguageId()).go();
	}

	/** The name, or "" when there is no such reason or, with onlyIfPrinted, when it must not be printed. */
	public String getDiscountReasonName(int discountReasonId, boolean onlyIfPrinted) throws ConnectionException {
		DiscountReason reason = getDiscountReason(discountReasonId);
		// Goes through getDiscountReason, so the name returned is the one resolved for the POS
		// language.
		return reason == null || (onlyIfPrinted && !reason.mustBePrinted) ? "" : reason.getName();
	}
}
