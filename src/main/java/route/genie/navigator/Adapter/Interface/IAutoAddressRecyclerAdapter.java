/*
 * Single callback that receives the AutoAddress chosen from a list.
 */
package route.genie.navigator.Adapter.Interface;

import route.genie.navigator.Model.Address.AutoAddress;

public interface IAutoAddressRecyclerAdapter {
    void onAutoAddressSelect(AutoAddress autoAddress);
}
