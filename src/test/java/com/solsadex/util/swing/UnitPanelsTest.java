/*
 * Drives the linear and surface value panels. A value connected to a panel is shown in the unit
 * picked in its combo. getValue parses the text back into a value carrying that unit. Bad text is
 * reported either by an exception or through a listener.
 */
package com.solsadex.util.swing;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;

import org.junit.jupiter.api.Test;

import com.solsadex.basic.misc.NumberUtil.LinearUnit;
import com.solsadex.basic.misc.NumberUtil.SurfaceUnit;
import com.solsadex.basic.number.LinearBigDecimal;
import com.solsadex.basic.number.StrBigDecimal;
import com.solsadex.basic.number.SurfaceBigDecimal;

class UnitPanelsTest {

	@Test
	void linearPanelConvertsOnUnitChangeAndReadsTheEntry() {
		LinearBigDecimalPanel panel = new LinearBigDecimalPanel();
		// The value reads as held in millimetres and shown in metres: 1500 mm is 1.5 m, and 150.0
		// cm after the unit change.
		panel.connectToValue(new LinearBigDecimal(1500.0, LinearUnit.M));
		assertEquals("1.5", panel.strBigDecimalTextField.getText());

		panel.unitCombo.setSelectedItem(LinearUnit.CM);
		assertEquals("150.0", panel.strBigDecimalTextField.getText(), "same length shown in cm");

		// The space is ignored, so 2 5 reads as 25 cm, stored as 250 mm.
		panel.strBigDecimalTextField.setText("2 5");
		StrBigDecimal<?> value = (StrBigDecimal<?>) panel.getValue(null);
		assertEquals(250.0, value.doubleValue(), 1e-9, "25 cm in mm");
		assertEquals(LinearUnit.CM, value.getUnit());
	}

	@Test
	void surfacePanelConvertsAndBadEntryIsReported() {
		SurfaceBigDecimalPanel panel = new SurfaceBigDecimalPanel();
		// 2,000,000 mm² is 2 m², which shows as 20000 cm² once the combo switches unit.
		panel.connectToValue(new SurfaceBigDecimal(2_000_000.0, SurfaceUnit.M2));
		panel.unitCombo.setSelectedItem(SurfaceUnit.CM2);
		assertEquals("20000.0", panel.strBigDecimalTextField.getText());

		panel.strBigDecimalTextField.setText("abc");
		// With a null listener, the parse error is thrown. With a listener, it is reported as an
		// error code instead.
		assertThrows(IllegalArgumentException.class, () -> panel.getValue(null));
		List<Integer> errors = new ArrayList<>();
		panel.getValue(new FormatterListenerIF() {
			@Override
			public void setError(int errorCode, JComponent component) {
				errors.add(errorCode);
			}
			@Override
			public void setNotNull() {
			}
		});
		assertEquals(List.of(ErrorManagementIF.ERROR_DOUBLE_VALUE), errors);
	}
}
